/*
 * Drives MainActivity under Robolectric by clicking its keys and reading back the example line,
 * the result line or the error snackbar. Each test gets a fresh activity from the field
 * initializer, so no state carries between tests. Several tests press keys in two rounds to check
 * that the second round continues from the first result.
 */
package ru.zenbelor.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One test a job of the calculator, pressing MainActivity's keys as a user would. */
@RunWith(RobolectricTestRunner.class)
public final class MainActivityTest {
    /**
     * setup() takes the activity through its start-up lifecycle, so onCreate has already
     * registered every key listener.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Each performClick runs the registered onClick once, in the order given, as taps would.
     */
    private void press(int... pIds) {
        for (int id : pIds) {
            this.activity.findViewById(id).performClick();
        }
    }

    private String example() {
        return ((TextView) this.activity.findViewById(ResourceIds.Id.text_main_example)).getText().toString();
    }

    private String result() {
        return ((TextView) this.activity.findViewById(ResourceIds.Id.text_main_result)).getText().toString();
    }

    @Test
    public void startShowsEveryKeyBothLinesAndTheFab() {
        // Relies on the key ids forming one run from button_main_0 to button_main_sub; the ids
        // button_main_fra and button_main_more inside that run are skipped.
        for (int id = ResourceIds.Id.button_main_0; id <= ResourceIds.Id.button_main_sub; id++) {
            if (id != ResourceIds.Id.button_main_fra && id != ResourceIds.Id.button_main_more) {
                assertEquals(View.VISIBLE, this.activity.findViewById(id).getVisibility());
            }
        }
        assertTrue(this.activity.findViewById(ResourceIds.Id.text_main_example) instanceof TextView);
        assertTrue(this.activity.findViewById(ResourceIds.Id.text_main_result) instanceof TextView);
        assertTrue(this.activity.findViewById(ResourceIds.Id.fab) instanceof FloatingActionButton);
    }

    @Test
    public void digitsAndPointEnterANumber() {
        press(ResourceIds.Id.button_main_1, ResourceIds.Id.button_main_point, ResourceIds.Id.button_main_9);
        assertEquals("1.9", example());
    }

    @Test
    public void binaryOperatorsApplyLeftToRight() {
        // Left to right with no precedence: 2 + 3 = 5, the x key replaces the -, 5 x 4 = 20, 20 /
        // 5 = 4, 4 ^ 2 = 16.
        press(ResourceIds.Id.button_main_2, ResourceIds.Id.button_main_add, ResourceIds.Id.button_main_3,
                ResourceIds.Id.button_main_sub, ResourceIds.Id.button_main_mul, ResourceIds.Id.button_main_4,
                ResourceIds.Id.button_main_div, ResourceIds.Id.button_main_5, ResourceIds.Id.button_main_pow,
                ResourceIds.Id.button_main_2, ResourceIds.Id.button_main_result);
        assertEquals("16", result());
    }

    @Test
    public void sqrtAndFactorialActOnTheRunningResult() {
        // 16 √ gives 4, and the second round applies ! to that 4, giving 24.
        press(ResourceIds.Id.button_main_1, ResourceIds.Id.button_main_6, ResourceIds.Id.button_main_sqrt,
                ResourceIds.Id.button_main_result);
        assertEquals("4", result());
        press(ResourceIds.Id.button_main_fact, ResourceIds.Id.button_main_result);
        assertEquals("24", result());
    }

    @Test
    public void percentAndNegateChangeTheLastNumber() {
        // 25 % becomes 0.25 on the example line, and negate then flips that same number.
        press(ResourceIds.Id.button_main_2, ResourceIds.Id.button_main_5, ResourceIds.Id.button_main_percent);
        assertEquals("0.25", example());
        press(ResourceIds.Id.button_main_negative);
        assertEquals("-0.25", example());
    }

    @Test
    public void deleteRemovesTheLastEntryAndClearEmpties() {
        // The first delete meets an empty expression and must change nothing; the second removes "
        // + ", leaving 1.
        press(ResourceIds.Id.button_main_del, ResourceIds.Id.button_main_1, ResourceIds.Id.button_main_add,
                ResourceIds.Id.button_main_del);
        assertEquals("1", example());
        press(ResourceIds.Id.button_main_clear);
        assertEquals("", example());
    }

    @Test
    public void resultIsShownAndStartsTheNextExpression() {
        press(ResourceIds.Id.button_main_2, ResourceIds.Id.button_main_point, ResourceIds.Id.button_main_5,
                ResourceIds.Id.button_main_mul, ResourceIds.Id.button_main_2, ResourceIds.Id.button_main_result);
        assertEquals("5", result());
        press(ResourceIds.Id.button_main_add, ResourceIds.Id.button_main_1, ResourceIds.Id.button_main_result);
        assertEquals("6", result());
    }

    @Test
    public void factorialOfZeroShowsTheErrorSnackbar() {
        press(ResourceIds.Id.button_main_0, ResourceIds.Id.button_main_fact, ResourceIds.Id.button_main_result);
        // Running the pending main-looper work lets the snackbar appear before its text view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = this.activity.findViewById(R.id.snackbar_text);
        assertEquals(this.activity.getString(R.string.alert_error_factorial_value), text.getText().toString());
        assertEquals(this.activity.getColor(R.color.white), text.getCurrentTextColor());
        // Assumes the snackbar text sits two layers below the snackbar view whose background
        // carries the error colour.
        View snackbar = (View) text.getParent().getParent();
        assertEquals(this.activity.getColor(R.color.tooltip_error), ((ColorDrawable) snackbar.getBackground()).getColor());
        // The failed evaluation leaves 0 on the result line.
        assertEquals("0", result());
    }

    @Test
    public void exampleLineParenthesizesEachOperator() {
        press(ResourceIds.Id.button_main_1, ResourceIds.Id.button_main_2, ResourceIds.Id.button_main_add,
                ResourceIds.Id.button_main_3, ResourceIds.Id.button_main_mul, ResourceIds.Id.button_main_2);
        // 12 + 3 is grouped before x 2, matching the left-to-right evaluation, so the result key
        // gives 15 x 2 = 30.
        assertEquals("(12 + 3) x 2", example());
        press(ResourceIds.Id.button_main_result);
        assertEquals("30", result());
    }
}
