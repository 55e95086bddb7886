/*
 * Checks Expression directly, feeding ints and strings through input and comparing the exact token
 * list, the String from evaluate or the text from addParentheses. Steps within a test build on
 * earlier ones unless clear is called.
 */
package ru.zenbelor.calc.expression;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the keys rest on; no case here shows the error, so no fab is needed. */
@RunWith(RobolectricTestRunner.class)
public final class ExpressionTest {
    private final Expression expression = new Expression(RuntimeEnvironment.getApplication(), null);

    private Expression enter(Object... pValues) {
        for (Object value : pValues) {
            this.expression.input(value);
        }
        return this.expression;
    }

    private void assertTokens(Object... pTokens) {
        // List equality compares types too: digits stay Integer tokens, while a negated number is
        // folded into one Double such as -1.5.
        assertEquals(Arrays.asList(pTokens), this.expression.getTokens());
    }

    @Test
    public void numberRules() {
        enter(0, 0);
        assertTokens(0);
        // A second point is ignored, and so are a point, percent or negate right after an
        // operator.
        enter(".", 5, ".", 2, " + ", ".", "%", "+/-");
        assertTokens(0, ".", 5, 2, " + ");
        enter(1, ".", 5, "+/-", ".");
        assertTokens(0, ".", 5, 2, " + ", -1.5);
        this.expression.clear();
        // A leading operator is dropped, and the digit 2 after √ is ignored.
        enter(" + ", 1, 6, " \u221a ", 2);
        assertTokens(1, 6, " \u221a ");
    }

    @Test
    public void unaryOperatorsActAfterTheBinaryOnes() {
        assertEquals("4", enter(9, " + ", 7, " \u221a ").evaluate());
        this.expression.clear();
        assertEquals("120", enter(2, " + ", 3, " ! ").evaluate());
    }

    @Test
    public void resultsThatLeaveZeroOrNothing() {
        assertEquals("0", enter(3, " - ", 3).evaluate());
        assertTokens(0);
        // Appended to the 0 left by 3 - 3: 0 + 1 = 1, then 1 / 0 gives Infinity and empties the
        // tokens.
        assertEquals("Infinity", enter(" + ", 1, " / ", 0).evaluate());
        assertTokens();
        assertEquals("NaN", enter(0, " - ", 4, " \u221a ").evaluate());
        assertTokens();
        assertEquals("0", this.expression.evaluate());
        // A trailing operator is discarded, leaving 2.
        assertEquals("2", enter(2, " + ").evaluate());
        assertTokens(2);
    }

    @Test
    public void addParenthesesClosesOneParenthesisAnOperator() throws Exception {
        assertEquals("((2) x 3) / 4", enter(2, " x ", 3, " / ", 4).addParentheses());
        this.expression.clear();
        assertEquals("((2) ^ 3) ! ", enter(2, " ^ ", 3, " ! ").addParentheses());
    }
}
