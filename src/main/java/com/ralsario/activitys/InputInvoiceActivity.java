/*
 * Lets the user pick the invoice text for the current session cart, either from the invoice titles
 * saved in the profile or by typing a new one in a dialog. onCreate binds the views in findById
 * before initView, which needs mPrompt and the list view; initView then builds the list and marks
 * the row that matches the cart's current Invoice. Picking a row, or confirming the dialog, writes
 * cartInfo.Invoice and finishes the activity without setting a result. Row 0 is a fixed no-invoice
 * entry, and picking it clears Invoice to an empty string.
 */
package com.ralsario.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.R;
import com.ralsario.adapter.InvoiceAdapter;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.models.Invoices;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AppUtil;
import com.ralsario.util.KeyBoardUtils;
import com.ralsario.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发票信息页面
 */
public class InputInvoiceActivity extends RalsaRioBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
    /**
     * Dialog for typing a new invoice title; it is built anew on each tap of the right button and
     * closed only by its own cancel and OK buttons.
     */
    private Dialog addBadDialog;
    /**
     * Input inside that dialog; setInput reads its window token, so the right-button branch must
     * have inflated it before cancel or OK can run.
     */
    private EditText addedt;
    private ImageView mReturn;
    private Button mRight;
    private TextView mTitle;
    private ListView mHistoryInvoiceListView;
    private RelativeLayout mPrompt;
    private InvoiceAdapter adapter;
    /**
     * Rows shown in the list: index 0 is the no-invoice row, followed by saved profile invoices
     * with non-empty Content, so list positions map straight to indexes here.
     */
    private ArrayList<Invoices> invoiceItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.input_invoice_activity);
        findById();
        initView();
    }

    private void initView()
    {
        invoiceItemList = new ArrayList<Invoices>();
        adapter = new InvoiceAdapter(getApplicationContext());
        // The fixed first row stands for no invoice; onItemClick treats position 0 specially
        // instead of reading its Content.
        Invoices invoices = new Invoices();
        invoices.Content = "不开发票";
        invoiceItemList.add(invoices);
        // An empty cart Invoice selects the no-invoice row; otherwise a row is selected only when
        // a saved invoice's Content equals it exactly, and if none does no row is marked.
        if (TextUtils.isEmpty(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Invoice)) {
            adapter.setselect(0);		  
        }
        // The prompt is shown only when the profile has no saved invoices at all; if every saved
        // entry has empty Content, it stays hidden while the list holds just the no-invoice row.
        if (AppUtil.getProfile().InvoicesItems != null && AppUtil.getProfile().InvoicesItems.size() != 0)
        {
            mPrompt.setVisibility(View.GONE);
            for (int i = 0; i < AppUtil.getProfile().InvoicesItems.size(); i++)
            {
                new HashMap<String, Object>();
                Invoices invoice = AppUtil.getProfile().InvoicesItems.get(i);
                // Saved entries with empty Content are skipped, so they get no row and no index.
                if (!TextUtils.isEmpty(invoice.Content))
                {
                    invoiceItemList.add(invoice);
                    if (TextUtils.equals(RalsaRioSession.getInstance().getCurrentCart().cartInfo.Invoice, invoice.Content)){
                    	// The index is size minus one because the invoice was just appended; for
                    	// example, the first kept saved invoice sits at 1, after the no-invoice
                    	// row.
                    	adapter.setselect(invoiceItemList.size() - 1);
					}
                }
            }
        }
        else
        {
            mPrompt.setVisibility(View.VISIBLE);
        }
        adapter.addlist(invoiceItemList);
        mHistoryInvoiceListView.setAdapter(adapter);
        mHistoryInvoiceListView.setOnItemClickListener(this);
    }

    private void findById()
    {
        mReturn = (ImageView) findViewById(R.id.left_button);
        mReturn.setVisibility(View.VISIBLE);
        mReturn.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.add_invoice);
        mRight = (Button) findViewById(R.id.right_button);
        mRight.setVisibility(View.VISIBLE);
        mRight.setText(getResources().getString(R.string.label_coupon_title_add));
        mRight.setOnClickListener(this);
        mRight.setTextColor(getResources().getColor(R.color.color_public_red));
        mHistoryInvoiceListView = (ListView) findViewById(R.id.list);
        mPrompt = (RelativeLayout) findViewById(R.id.prompt);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_button:
                finish();
                break;
            // Cancel hides the keyboard before dismissing and leaves the cart Invoice untouched.
            case R.id.btn_cancel:
                setInput();
                addBadDialog.dismiss();
                break;
            case R.id.btn_ok:
                String badreviewString = addedt.getText().toString().trim();

                // The input is trimmed, so whitespace-only text counts as empty; then a toast is
                // shown and the dialog stays open.
                if (TextUtils.isEmpty(badreviewString))
                {
                	ToastUtil.show(this, getResources().getString(R.string.prompt_invoice));
                }
                else
                {
                    // The typed text becomes the cart Invoice directly; here it is not added to
                    // invoiceItemList or to the profile.
                    RalsaRioSession.getInstance().getCurrentCart().cartInfo.Invoice=badreviewString;
                    setInput();
                    addBadDialog.dismiss();
                    finish();
                }
                break;
            case R.id.right_button:
                View view = getLayoutInflater().inflate(R.layout.bad_review_reason, null);
                TextView tv_reason = (TextView) view.findViewById(R.id.dialog_title);
                tv_reason.setText(getResources().getString(R.string.add_invoice));
                addedt = (EditText) view.findViewById(R.id.ed_badreview);
                addedt.setHint(getResources().getString(R.string.prompt_invoice));
                // Caps the typed invoice title at 100 characters.
                addedt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
                view.findViewById(R.id.btn_cancel).setOnClickListener(this);
                Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                btn_ok.setText(getResources().getString(R.string.label_coupon_title_add));
                view.findViewById(R.id.btn_ok).setOnClickListener(this);
                addBadDialog = new Dialog(this, R.style.TransparentBackground);
                addBadDialog.setContentView(view);
                // Not cancelable, so the back key and outside taps do not close it; only the
                // cancel and OK buttons do, both routed back to this onClick.
                addBadDialog.setCancelable(false);
                addBadDialog.show();
                KeyBoardUtils.showKeyboard(this,addedt);
                break;
            default:
                break;
        }
    }

    private void setInput()
    {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Called before each dismiss so the keyboard opened for addedt is hidden.
        imm.hideSoftInputFromWindow(addedt.getWindowToken(),0);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the no-invoice row, so Invoice is cleared to empty rather than set to that
		// row's Content.
		if (position == 0) {
			RalsaRioSession.getInstance().getCurrentCart().cartInfo.Invoice="";
		} else {
			RalsaRioSession.getInstance().getCurrentCart().cartInfo.Invoice=invoiceItemList.get(position).Content;
		}
		adapter.setselect(position);
		adapter.notifyDataSetChanged();
		finish();
	}
}
