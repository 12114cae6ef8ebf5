/*
 * Shows the invoice lines of one agreement followed by summary totals. initViews reads the
 * agreement id and the discount text from the arguments and loads the rows into the adapter. It
 * then fills in the item count, the summed quantity, the price-times-quantity total, the discount,
 * and the total minus the discount. The rows, the SQL sums and the computed total each come from a
 * separate provider query with the same AgreementId selection.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.AgreementInvoiceAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.database.TblAgreementInvoice;
import com.beltatix.cdms.models.InvoiceAgreementModel;

import java.util.ArrayList;

public class InvoiceFragment extends BaseFragment {

    RecyclerView recyclerView;
    AgreementInvoiceAdapter adapter;

    TextView txtTotalItems, txtTotalQuantity, txtTotal, txtDiscount, txtTotalAmount,txtNoData;
    ArrayList<InvoiceAgreementModel> data;
    /**
     * Parsed as a double for the net total. If the argument is missing or blank, the parse throws,
     * and the catch leaves the net total and discount fields unset. The item count, quantity and
     * gross total have already been written by then.
     */
    String totalDiscount="";
    int VERTICAL_ITEM_SPACE = 10;

    /**
     * Stays 0 when no AGREEMENT_ID argument is given, and the queries then match AgreementId 0.
     */
    int agreementID = 0;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.frag_invoice, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        if (getArguments() != null && getArguments().containsKey(Extras.AGREEMENT_ID.name())){
            agreementID = getArguments().getInt(Extras.AGREEMENT_ID.name());
            totalDiscount=getArguments().getString(Extras.TOTAL_DISCOUNT.name());
        }


        txtNoData =view.findViewById(R.id.txtNoData);
        recyclerView = view.findViewById(R.id.rvInvoice);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(rvLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        txtTotalItems = view.findViewById(R.id.txtTotalItems);
        txtTotalQuantity = view.findViewById(R.id.txtTotalQuantity);
        txtTotal = view.findViewById(R.id.txtTotal);
        txtDiscount = view.findViewById(R.id.txtDiscount);
        txtTotalAmount = view.findViewById(R.id.txtTotalAmount);


        // getData switches between the list and the no-data text, so it must run after
        // recyclerView and txtNoData have been found.
        data = getData();
        adapter = new AgreementInvoiceAdapter(getActivity(),data);
        recyclerView.setAdapter(adapter);

        // Index 0 holds the summed quantity. Both entries stay 0 when the query returns no row.
        int[] sum = getSumAsPerAgreementID();
        try {
            txtTotalItems.setText(Integer.toString(data.size()));
            txtTotalQuantity.setText(Integer.toString(sum[0]));
            txtTotal.setText(Double.toString(getTotalAmount()));
            // Net total is the gross total minus the parsed discount; for example, 1500.0 with
            // discount "100" shows 1400.0. getTotalAmount is called again here, so it queries the
            // provider a second time.
            txtTotalAmount.setText(Double.toString(getTotalAmount() - Double.parseDouble(totalDiscount)));

            txtDiscount.setText(totalDiscount);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads Price as an int with getInt, unlike getTotalAmount, which reads it as a double.
     */
    ArrayList<InvoiceAgreementModel> getData() {
        ArrayList<InvoiceAgreementModel> data = new ArrayList<>();

        String[] projection = null;

        String selection = "AgreementId = ? ";
        String[] selectionArgs = new String[]{Integer.toString(agreementID)};

        Cursor cursor = getContext().getContentResolver().query(
                TblAgreementInvoice.BASE_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
        );

        // An exception while reading stops the loop but keeps the rows already added.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        InvoiceAgreementModel inv = new InvoiceAgreementModel();
                        inv.setProductName(cursor.getString(cursor.getColumnIndex("ProductName")));
                        inv.setAgreementId(cursor.getInt(cursor.getColumnIndex("AgreementId")));
                        inv.setPrice(cursor.getInt(cursor.getColumnIndex("Price")));
                        inv.setQuantity(cursor.getInt(cursor.getColumnIndex("Quantity")));
                        data.add(inv);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (data.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        }
        return data;
    }

    int[] getSumAsPerAgreementID(){
        // ifnull turns the NULL that SUM returns for an agreement with no rows into 0.
        String[] projection = {"ifnull(SUM(Quantity), 0 )", "ifnull(SUM(Price), 0 )"};

        String selection = "AgreementId = ? ";
        String[] selectionArgs = new String[]{Integer.toString(agreementID)};

        Cursor cursor = getContext().getContentResolver().query(
                TblAgreementInvoice.BASE_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
        );

        int[] value = new int[2];
        if (cursor != null && cursor.moveToFirst()) {

            // Both sums are read as ints, in the order of the projection: quantity, then price.
            value[0] = cursor.getInt(0);
            value[1] = cursor.getInt(1);
        }
        return value;
    }

    /**
     * Computes the total per row in Java as price times quantity instead of summing a column; for
     * example, rows (250.5 × 2) and (100.0 × 3) give 801.0.
     */
    double getTotalAmount (){
        String[] projection = null;
        String selection = "AgreementId = ? ";
        String[] selectionArgs = new String[]{Integer.toString(agreementID)};

        Cursor cursor = getContext().getContentResolver().query(
                TblAgreementInvoice.BASE_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
        );

        double result = 0;
        if (cursor != null && cursor.moveToFirst()){
            do{
                double price = cursor.getDouble(cursor.getColumnIndex("Price"));
                int quantity = cursor.getInt(cursor.getColumnIndex("Quantity"));
                result += price * (double)quantity;
            }while (cursor.moveToNext());
        }
        return result;
    }
}
