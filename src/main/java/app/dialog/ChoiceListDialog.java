/*
 * Shows a list dialog anchored to the bottom of the screen that cannot be cancelled. Its choices
 * depend on the "dialogTitle" argument: preparation times in minutes when the title matches the
 * preparing string, or weekday names when it matches the days-category string. The title is read
 * in onCreateView and the list is built in onViewCreated. Tapping a row passes that row's string
 * to the Listener given through setListener and then dismisses the dialog.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.adapters.CurrencyAdapter;

import com.jalriza.shabrest.R;

import java.util.ArrayList;

public class ChoiceListDialog extends DialogFragment
{
    public interface Listener
    {
        void onChoiceSelected(String selected);
    }

    private CurrencyAdapter adapter;
    private ListView listView;
    private Listener listener;
    private String dialogTitle;
    private TextView titleView;
    private TextView noteView;
    private View view;
    private ArrayList<String> choices;

    /**
     * The position indexes the same choices list that the adapter shows, so tapping the third row
     * of the preparing list reports "30". The dialog is dismissed even when no listener is set.
     */
    private void onItemClicked(AdapterView adapterView, View view, int position, long id)
    {
        if (listener != null)
        {
            listener.onChoiceSelected(choices.get(position));
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int theme = R.style.DialogSlideAnim;
        setStyle(DialogFragment.STYLE_NO_FRAME, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.dialog_select_currency, container, false);
        Bundle args = getArguments();
        // Without arguments, dialogTitle stays null and onViewCreated calls equals on it, so
        // callers must always pass a title.
        if (args != null)
        {
            dialogTitle = args.getString("dialogTitle");
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // With cancelling turned off, the back key and outside touches do nothing, and only
        // picking a row closes the dialog.
        getDialog().setCancelable(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        choices = new ArrayList<String>();

        // Titles are compared with localized resource strings, so the caller must pass exactly the
        // text of R.string.preparing or R.string.days_category. Any other title leaves the list
        // empty and the header text unchanged.
        if (dialogTitle.equals(getString(R.string.preparing)))
        {
            choices.add("15");
            choices.add("20");
            choices.add("30");
            choices.add("40");
            choices.add("50");
            choices.add("60");
            choices.add("75");
            choices.add("90");
            choices.add("120");
        }
        else if (dialogTitle.equals(getString(R.string.days_category)))
        {
            choices.add(getString(R.string.Monday));
            choices.add(getString(R.string.Tuesday));
            choices.add(getString(R.string.Wednesday));
            choices.add(getString(R.string.Thursday));
            choices.add(getString(R.string.Friday));
            choices.add(getString(R.string.Saturday));
            choices.add(getString(R.string.Sunday));
        }

        listView = (ListView) view.findViewById(R.id.dialog_select_currency_lvCurrency);
        titleView = (TextView) view.findViewById(R.id.dialog_select_currency_tvTitle);
        noteView = (TextView) view.findViewById(R.id.dialog_select_currency_tvCurrencyNote);

        // The header prompt is chosen with the same two comparisons as the choices, so the prompt
        // always matches the list that is shown.
        if (dialogTitle.equals(getString(R.string.preparing)))
        {
            titleView.setText(getString(R.string.please_choose_the_preparingtime));
        }
        else if (dialogTitle.equals(getString(R.string.days_category)))
        {
            titleView.setText(getString(R.string.please_choose_the_day));
        }

        // The note line of the reused currency layout is blanked because it does not apply to
        // these choices.
        noteView.setText("");

        listView.setOnItemClickListener((adapterView, view1, i, l) -> onItemClicked(adapterView, view1, i, l));

        // The title is also passed to the adapter, and the same choices instance backs both the
        // rows and onItemClicked.
        adapter = new CurrencyAdapter(getActivity(), choices, null, dialogTitle);
        listView.setAdapter(adapter);
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }
}
