/*
 * Turns key presses into calls on a single Expression and mirrors its state on two text views.
 * onCreate builds the Expression, finds both views and makes the activity the click listener for
 * every id in KEYS. onClick maps the pressed id to an input, a removal, a clear or an evaluation,
 * and then always rewrites the example line from addParentheses; the result line changes only on
 * the result key.
 */
package ru.zenbelor.calc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import ru.zenbelor.calc.expression.Expression;

/**
 * The calculator's one screen. Every key feeds the expression, and the example line then shows
 * the expression with its parentheses.
 */
public final class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Only ids listed here get this listener, and onClick treats any id without its own case as a
     * digit, so a new key needs both an entry here and a case below.
     */
    private static final int[] KEYS = new int[]{
            ResourceIds.Id.button_main_0, ResourceIds.Id.button_main_1, ResourceIds.Id.button_main_2,
            ResourceIds.Id.button_main_3, ResourceIds.Id.button_main_4, ResourceIds.Id.button_main_5,
            ResourceIds.Id.button_main_6, ResourceIds.Id.button_main_7, ResourceIds.Id.button_main_8,
            ResourceIds.Id.button_main_9, ResourceIds.Id.button_main_add, ResourceIds.Id.button_main_sub,
            ResourceIds.Id.button_main_mul, ResourceIds.Id.button_main_div, ResourceIds.Id.button_main_pow,
            ResourceIds.Id.button_main_sqrt, ResourceIds.Id.button_main_fact, ResourceIds.Id.button_main_percent,
            ResourceIds.Id.button_main_negative, ResourceIds.Id.button_main_point, ResourceIds.Id.button_main_del,
            ResourceIds.Id.button_main_clear, ResourceIds.Id.button_main_result};

    private Expression expression;
    private TextView example;
    private TextView result;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.activity_main);
        // Expression receives the activity and the fab view; the factorial-of-zero test expects an
        // error snackbar once evaluate runs.
        this.expression = new Expression(this, findViewById(ResourceIds.Id.fab));
        this.example = findViewById(ResourceIds.Id.text_main_example);
        this.result = findViewById(ResourceIds.Id.text_main_result);
        for (int key : KEYS) {
            findViewById(key).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {
            // Binary and unary operators are sent padded with spaces, and the example line shows
            // them that way; percent, negate and point are unpadded because they change the number
            // being typed.
            case ResourceIds.Id.button_main_add:
                this.expression.input(" + ");
                break;
            case ResourceIds.Id.button_main_sub:
                this.expression.input(" - ");
                break;
            case ResourceIds.Id.button_main_mul:
                this.expression.input(" x ");
                break;
            case ResourceIds.Id.button_main_div:
                this.expression.input(" / ");
                break;
            case ResourceIds.Id.button_main_pow:
                this.expression.input(" ^ ");
                break;
            case ResourceIds.Id.button_main_sqrt:
                this.expression.input(" \u221a ");
                break;
            case ResourceIds.Id.button_main_fact:
                this.expression.input(" ! ");
                break;
            case ResourceIds.Id.button_main_percent:
                this.expression.input("%");
                break;
            case ResourceIds.Id.button_main_negative:
                this.expression.input("+/-");
                break;
            case ResourceIds.Id.button_main_point:
                this.expression.input(".");
                break;
            case ResourceIds.Id.button_main_del:
                // Deletes the last token, so 1, " + " becomes 1; on an empty expression the index
                // is -1, and the delete test presses this key first and expects nothing to happen.
                this.expression.removeAt(this.expression.getTokens().size() - 1);
                break;
            case ResourceIds.Id.button_main_clear:
                this.expression.clear();
                break;
            case ResourceIds.Id.button_main_result:
                // evaluate also leaves its value as the start of the next expression, so 2.5 x 2
                // shows 5 and a following + 1 shows 6.
                this.result.setText(this.expression.evaluate());
                break;
            // For example, button_main_7 gives 7, passed as an Integer where every other key
            // passes a String.
            default:
                // Only the digit keys are left, and their ids run in digit order.
                this.expression.input(pView.getId() - ResourceIds.Id.button_main_0);
        }

        // Runs after every key, result and clear included, so the example line tracks the tokens;
        // if addParentheses throws, the line keeps its old text.
        try {
            this.example.setText(this.expression.addParentheses());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
