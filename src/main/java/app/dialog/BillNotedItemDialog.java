/*
 * Shows a frameless dialog with a transparent background that displays a food name and its note.
 * Both values are read from the fragment's arguments under "foodName" and "note" when the view is
 * created.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

public class BillNotedItemDialog extends DialogFragment
{
    private View view;
    private TextView foodNameView;
    private TextView noteView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The platform's light minimum-width dialog theme is combined with STYLE_NO_FRAME, so the
        // inflated layout supplies all the visible framing.
        int theme = android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth;
        setStyle(DialogFragment.STYLE_NO_FRAME, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.dialog_bill_mynoted_item, container, false);

        // The caller must set an arguments bundle before showing the dialog, because it is read
        // here without a null check. A missing key only yields null text.
        Bundle args = getArguments();
        String foodName = args.getString("foodName");
        String note = args.getString("note");

        foodNameView = (TextView) view.findViewById(R.id.notedMyItem_foodName);
        noteView = (TextView) view.findViewById(R.id.notedMyItem_note);

        foodNameView.setText(foodName);
        noteView.setText(note);

        // Clearing the window background lets the layout's own shape show instead of the themed
        // dialog box.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }
}
