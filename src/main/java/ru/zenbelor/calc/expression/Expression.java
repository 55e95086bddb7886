/*
 * Keeps a calculator entry as a list of tokens and edits it key by key through input, removeAt and
 * clear. input checks each key against the current tokens and appends, replaces or drops it, and
 * for % and +/- rewrites the number being typed. evaluate turns the tokens into numbers and
 * operators and applies the binary operators strictly left to right, then √ and !. It then
 * replaces the whole list with the single result, so typing can continue from it. addParentheses
 * renders the same tokens as text whose brackets show that left-to-right grouping.
 */
package ru.zenbelor.calc.expression;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import ru.zenbelor.calc.R;
import ru.zenbelor.calc.snackbar.ErrorSnackbar;

public final class Expression {
    /**
     * Each entry is either a Number or a String. A Number is a typed digit or a whole value
     * written back by %, +/- or evaluate; a String is "." or an operator padded with spaces, such
     * as " + ". getTokens returns this same list object, so callers see later edits.
     */
    private final ArrayList<Object> tokens;
    /**
     * context and fab are used only by evaluate, to look up the error text and show the snackbar
     * for an invalid factorial operand.
     */
    private Context context;
    private FloatingActionButton fab;

    public Expression(Context pContext, FloatingActionButton pFab) {
        this.tokens = new ArrayList();
        this.context = pContext;
        this.fab = pFab;
    }

    public final ArrayList<Object> getTokens() {
        return this.tokens;
    }

    /**
     * Digits arrive as Numbers and every other key as a String; a rejected key simply returns.
     * Exceptions are printed, not thrown.
     */
    public final void input(Object pVal) {
        try {
            if (pVal instanceof Number) {
                // A second 0 is dropped only when the list is exactly [0], so "00" cannot form but
                // "10" and "100" still can.
                if (Intrinsics.areEqual(pVal, Integer.valueOf(0))
                        && this.tokens.size() > 0
                        && Intrinsics.areEqual(CollectionsKt.last((List) this.tokens), Integer.valueOf(0))
                        && this.tokens.size() == 1)
                    return;

                // No more digits after a square root or factorial
                Iterable elements = (Iterable) this.tokens;
                // The whole list is scanned, not just the last token, so once √ or ! is present no
                // further digit is accepted anywhere.
                boolean found = false;
                if (!(elements instanceof Collection) || !((Collection) elements).isEmpty()) {
                    for (Object element : elements) {
                        if (ArraysKt.contains((Object[]) (new String[]{" \u221a ", " ! "}), element)) {
                            found = true;
                            break;
                        }
                    }
                }

                if (found) {
                    return;
                }

                this.tokens.add(pVal);
            } else if (this.tokens.size() > 0) {
                String[] operators = new String[]{" ^ ", " \u221a ", " ! ", " / ", " x ", " - ", " + "};
                Object last = CollectionsKt.last((List) this.tokens);
                String prev;
                // For example, [1, " + ", 2, ".", 5] with "%" strips 2, "." and 5 into "2.5" and
                // appends 0.025. If the last token is not a number, the key falls through to the
                // checks below.
                if (ArraysKt.contains((Object[]) (new String[]{"%", "+/-"}), pVal)) {
                    if (last instanceof Number) {
                        // Collect the trailing number and replace it with the converted value
                        prev = "";
                        // Walks back only over Number and "." tokens, stopping at the first
                        // operator, so only the trailing number is consumed.
                        for (int index = CollectionsKt.getLastIndex((List) this.tokens); index >= 0; --index) {
                            if (!(this.tokens.get(index) instanceof Number)
                                    && !Intrinsics.areEqual(this.tokens.get(index), (Object) ".")) {
                                break;
                            }

                            prev = this.tokens.get(index) + prev;
                            this.tokens.remove(index);
                        }

                        if (Intrinsics.areEqual(pVal, (Object) "%")) {
                            this.tokens.add(Double.valueOf(Double.parseDouble(prev) / 100));
                        } else if (Intrinsics.areEqual(pVal, (Object) "+/-")) {
                            // The int parse comes first, so "12" becomes the Integer -12, while
                            // "2.5" fails it and becomes the Double -2.5.
                            if (StringsKt.toIntOrNull(prev) != null) {
                                this.tokens.add(Integer.valueOf(Integer.parseInt(prev) * -1));
                            } else if (StringsKt.toDoubleOrNull(prev) != null) {
                                this.tokens.add(Double.valueOf(Double.parseDouble(prev) * -1));
                            }
                        }
                        return;
                    }
                }

                // Looks back as far as the previous operator; an earlier "." or a Double token in
                // that number blocks a second point. For [1, ".", 5, " + ", 3], the walk stops at
                // " + " and the point is added.
                if (Intrinsics.areEqual(pVal, (Object) ".") && last instanceof Number) {
                    // Only one decimal point per number
                    int index = CollectionsKt.getLastIndex((List) this.tokens);
                    while (index >= 0 && !ArraysKt.contains((Object[]) operators, this.tokens.get(index))) {
                        if (Intrinsics.areEqual(this.tokens.get(index), (Object) ".") || this.tokens.get(index) instanceof Double) {
                            return;
                        }

                        --index;
                    }
                }

                // After a number, any key is appended. A point, % or +/- that follows "." or an
                // operator is dropped. Any other key replaces the last token, so pressing " x "
                // after " + " swaps the operator.
                if (last instanceof Number) {
                    this.tokens.add(pVal);
                } else if (ArraysKt.contains((Object[]) (new String[]{".", "%", "+/-"}), pVal) &&
                        (Intrinsics.areEqual(last, (Object) ".") || ArraysKt.contains((Object[]) operators, last))) {
                    return;

                } else {
                    this.tokens.set(CollectionsKt.getLastIndex((List) this.tokens), pVal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the empty case is guarded; an index outside a non-empty list still makes ArrayList
     * throw IndexOutOfBoundsException.
     */
    public final void removeAt(int index) {
        if (this.tokens.size() > 0) {
            this.tokens.remove(index);
        }

    }

    public final void clear() {
        this.tokens.clear();
    }

    /**
     * Returns the result as text and leaves the list holding only that value, or empty for an
     * infinite or NaN result.
     */
    public final String evaluate() {
        String result = "";
        ArrayList numbers = new ArrayList();
        ArrayList operations = new ArrayList();
        double lastRes = 0.0D;

        try {
            if (this.tokens.size() > 0) {
                String current = "";
                int size = this.tokens.size();

                // Adjacent Number and "." tokens join into one number text, and any other token
                // ends it. For example, [1, 2, ".", 5, " x ", 2] gives numbers [12.5, 2] and
                // operations [" x "]. A leading operator makes parseDouble("") throw; the catch
                // absorbs this and lastRes stays 0.
                for (int index = 0; index < size; index++) {
                    if (!(this.tokens.get(index) instanceof Number) && !Intrinsics.areEqual(this.tokens.get(index), (Object) ".")) {
                        numbers.add(Double.valueOf(Double.parseDouble(current)));
                        operations.add(this.tokens.get(index).toString());
                        current = "";
                    } else {
                        current = current + this.tokens.get(index);
                        // The final number is pushed only here, so when the list ends in an
                        // operator such as " ! ", numbers and operations end up the same length.
                        if (index == CollectionsKt.getLastIndex((List) this.tokens)) {
                            numbers.add(Double.valueOf(Double.parseDouble(current)));
                        }
                    }
                }

                // The first number seeds the running result; once it is removed, numbers[i] pairs
                // with operations[i].
                if (numbers.size() > 0) {
                    lastRes = ((Number) numbers.get(0)).doubleValue();
                    numbers.remove(0);
                }

                // Binary operators are applied left to right, without precedence
                Iterator numberIterator = CollectionsKt.withIndex((Iterable) numbers).iterator();

                // For example, [2, " + ", 3, " x ", 4] gives 2 + 3 = 5, then 5 x 4 = 20, not 14. √
                // and ! match no case here and are skipped.
                while (numberIterator.hasNext()) {
                    IndexedValue entry = (IndexedValue) numberIterator.next();
                    int index = entry.getIndex();
                    double value = ((Number) entry.getValue()).doubleValue();

                    String operation = (String) operations.get(index);
                    // Each case is confirmed with equals, so a string that merely shares a hash
                    // changes nothing.
                    switch (operation.hashCode()) {
                        case 32117:
                            if (operation.equals(" + ")) {
                                lastRes += value;
                            }
                            break;
                        case 32179:
                            if (operation.equals(" - ")) {
                                lastRes -= value;
                            }
                            break;
                        case 32241:
                            if (operation.equals(" / ")) {
                                lastRes /= value;
                            }
                            break;
                        case 34504:
                            if (operation.equals(" x ")) {
                                lastRes *= value;
                            }
                            break;
                        case 33698:
                            if (operation.equals(" ^ ")) {
                                lastRes = Math.pow(lastRes, value);
                            }
                    }
                }

                // Unary operators are applied after every binary one, to the running result; input
                // ensures no digit follows them.
                boolean hasUnary = false;
                for (Object operation : operations) {
                    if (ArraysKt.contains((Object[]) (new String[]{" \u221a ", " ! "}), operation)) {
                        hasUnary = true;
                        break;
                    }
                }

                if (hasUnary) {
                    Iterator operationIterator = CollectionsKt.withIndex((Iterable) operations).iterator();

                    while (operationIterator.hasNext()) {
                        IndexedValue entry = (IndexedValue) operationIterator.next();
                        String operation = (String) entry.getValue();
                        switch (operation.hashCode()) {
                            case 301414:
                                if (operation.equals(" \u221a ")) {
                                    lastRes = Math.sqrt(lastRes);
                                }
                                break;
                            case 31807:
                                if (operation.equals(" ! ")) {
                                    // Only positive whole values qualify: 5 gives 1x1x2x3x4x5 =
                                    // 120. Zero, negatives and values like 2.5 show the error
                                    // snackbar and leave lastRes unchanged.
                                    int whole = (int) lastRes;
                                    if (lastRes > 0 && lastRes - whole == 0.0D) {
                                        lastRes = 1.0D;

                                        for (int factor = 1; factor <= whole; ++factor) {
                                            lastRes *= factor;
                                        }
                                        break;
                                    }

                                    ErrorSnackbar.showError(this.context, this.fab, this.context.getResources().getString(R.string.alert_error_factorial_value));
                                }
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Zero here covers a real zero result, an empty list and a caught parse failure; all of
        // them collapse to the list [0] and the text "0".
        if (lastRes != 0.0D) {
            // A trailing ".0" is stripped, so 20.0 shows as "20" while 2.5 stays. Infinity (for
            // example from 5 / 0) and NaN are returned as text, but the list is left empty.
            result = StringsKt.removeSurrounding(String.valueOf(lastRes), (CharSequence) "", (CharSequence) ".0");
            this.tokens.clear();
            if (!ArraysKt.contains((Object[]) (new String[]{"Infinity", "-Infinity", "NaN"}), result)) {
                // The value is written back as an Integer when its text fits an int and as a
                // Double otherwise, so "1.0E10" becomes a Double.
                if (StringsKt.toIntOrNull(result) != null) {
                    this.tokens.add(Integer.valueOf(Integer.parseInt(result)));
                } else if (StringsKt.toDoubleOrNull(result) != null) {
                    this.tokens.add(Double.valueOf(Double.parseDouble(result)));

                }
            }
        } else {
            this.tokens.clear();
            this.tokens.add(Integer.valueOf(0));
            result = "0";
        }

        return result;
    }

    /**
     * Builds display text that makes the left-to-right grouping used by evaluate visible.
     */
    public final String addParentheses() throws IOException
    {
        // The tokens are joined with no separator, since operator tokens carry their own spaces:
        // [2, " + ", 3] becomes "2 + 3".
        String expr = CollectionsKt.joinToString((Iterable) this.tokens, (CharSequence) "", (CharSequence) "", (CharSequence) "", -1, (CharSequence) "...", null);

        int countx = 0;
        // Each of these loops counts the characters equal to one operator symbol.
        for (int i = 0; i < expr.length(); ++i) {
            char ch = expr.charAt(i);
            if (StringsKt.contains((CharSequence) "x", ch, false)) {
                ++countx;
            }
        }

        int countslash = 0;
        for (int i = 0; i < expr.length(); ++i) {
            char ch = expr.charAt(i);
            if (StringsKt.contains((CharSequence) "/", ch, false)) {
                ++countslash;
            }
        }

        int countpow = 0;
        for (int i = 0; i < expr.length(); ++i) {
            char ch = expr.charAt(i);
            if (StringsKt.contains((CharSequence) "^", ch, false)) {
                ++countpow;
            }
        }

        int countfac = 0;
        for (int i = 0; i < expr.length(); ++i) {
            char ch = expr.charAt(i);
            if (StringsKt.contains((CharSequence) "!", ch, false)) {
                ++countfac;
            }
        }

        int countsqrt = 0;
        for (int i = 0; i < expr.length(); ++i) {
            char ch = expr.charAt(i);
            if (StringsKt.contains((CharSequence) "√", ch, false)) {
                ++countsqrt;
            }
        }

        // Only x, /, ^, ! and √ are counted, so + and - get no brackets. For example, "2 + 3 x 4"
        // has one x, is padded to "(2 + 3 x 4", and the " x" replacement gives "(2 + 3) x 4".
        final int countoperators = countx + countslash + countpow + countfac + countsqrt;

        // One '(' is prepended per operator, and each operator closes one before it
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.padStart(expr, expr.length() + countoperators, '('),
                " x", ") x", false),
                " /", ") /", false),
                " ^", ") ^", false),
                " !", ") !", false),
                " √", ") √", false);
    }
}
