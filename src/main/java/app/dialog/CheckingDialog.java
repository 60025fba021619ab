/*
 * Shows a one-button notice: a frameless, slide-animated dialog displays the description text and
 * closes itself when its OK button is pressed. The description is read once while the view is
 * built, so setDescription must run before the dialog is shown. The card and the exit button in
 * the layout are hidden, which leaves only the text and a single OK button visible.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

public class CheckingDialog extends DialogFragment implements View.OnClickListener {

    private Button addButton;
    private Button exitButton;
    private TextView textView;
    private CardView cardView;
    /**
     * Fallback text; onCreateView shows the same string when setDescription left this null or
     * empty.
     */
    private String description = "No description";
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_checking, container, false);

        exitButton = (Button) rootView.findViewById(R.id.checkingDialog_exitButton);
        addButton = (Button) rootView.findViewById(R.id.checkingDialog_addButton);
        textView = (TextView) rootView.findViewById(R.id.checkingDialog_text);

        cardView = (CardView) rootView.findViewById(R.id.checkingDialog_cardNumberLayout);
        // INVISIBLE rather than GONE keeps the card's space in the layout.
        cardView.setVisibility(View.INVISIBLE);

        exitButton.setVisibility(View.INVISIBLE);
        textView.setText((TextUtils.isEmpty(description)) ? "No description" : description);
        // The add button serves as the OK button, and its click only dismisses.
        addButton.setText(getString(R.string.ok));
        addButton.setTextSize(16);
        addButton.setOnClickListener(this);

        // Transparent window background, so only the inflated layout's own background is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return rootView;
    }

    /**
     * Takes effect only if called before the view is created, because the text is set once in onCreateView.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.checkingDialog_addButton) {
            dismiss();
        }
    }
}
