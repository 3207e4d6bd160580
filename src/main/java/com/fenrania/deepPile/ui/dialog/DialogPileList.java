/*
 * A dialog listing pile points with their name, row, sequence and a "已完成" mark for finished piles.
 * The list's entries are built from data in the same order, so a tapped index reads the matching
 * pile. The query buttons ask the callback for a new list, replace data and rebuild the list.
 * Tapping a pile calls pileChecked or pileSelected depending on its finish state, and passes the
 * Dialog so the callback can close it. If a pile was given to setPosition, the row with the same
 * UUID is checked and scrolled into view.
 */
package com.fenrania.deepPile.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 桩点列表：按行/序号或按桩号查询，点击选择桩点。已完成的桩点走pileChecked，其余走pileSelected，
 * 由回调关闭对话框。
 */
public class DialogPileList extends DialogFragment implements View.OnClickListener {
    /**
     * Static, shared by every instance; set by show and cleared in onDestroy.
     */
    private static boolean isShow;
    private PileListCFGCallBack callBack;
    /**
     * Starts empty so refresh and taps never see null.
     */
    private List<PilePointModel> data = new ArrayList<>();
    /**
     * Matched by UUID only, so a different object with the same UUID is still found.
     */
    private PilePointModel position;
    private ListView lvPiles;
    private EditText etRow, etSeq, etName;

    public DialogPileList() {
    }

    public interface PileListCFGCallBack {
        //选中已完成的桩点
        void pileChecked(int flag, PilePointModel pile, Dialog dialog);

        //选中未完成的桩点
        void pileSelected(int flag, PilePointModel pile, Dialog dialog);

        //按行、序号查询，-1表示不限
        List<PilePointModel> query(int row, int seq);

        //按桩号查询
        List<PilePointModel> query(String search);
    }

    public void setData(List<PilePointModel> data) {
        // Kept by reference, not copied. A null argument, including a null query result, gives an
        // empty list.
        this.data = data == null ? new ArrayList<PilePointModel>() : data;
    }

    //打开时定位到的桩点
    public void setPosition(PilePointModel pile) {
        this.position = pile;
    }

    public void setCallBack(PileListCFGCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pile_list, container);
        etRow = (EditText) view.findViewById(R.id.et_row_pilelist);
        etSeq = (EditText) view.findViewById(R.id.et_seq_pilelist);
        etName = (EditText) view.findViewById(R.id.et_name_pilelist);
        lvPiles = (ListView) view.findViewById(R.id.lv_pilelist);
        view.findViewById(R.id.btn_query_rowseq_pilelist).setOnClickListener(this);
        view.findViewById(R.id.btn_query_name_pilelist).setOnClickListener(this);
        view.findViewById(R.id.btn_close_pilelist).setOnClickListener(this);
        lvPiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                // Index i lines up with data because refresh built the entries from data in order,
                // and queries replace both together.
                PilePointModel pile = data.get(i);
                // Only a pile with the FINISH mode counts as finished; any other state goes to
                // pileSelected.
                if (pile.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                    // The callback gets the Dialog and is expected to close it; tapping a row
                    // alone leaves the list open.
                    callBack.pileChecked(i, pile, getDialog());
                } else {
                    callBack.pileSelected(i, pile, getDialog());
                }
            }
        });
        // Called after lvPiles is assigned, because refresh sets its adapter.
        refresh();
        return view;
    }

    private void refresh() {
        List<String> items = new ArrayList<>();
        // -1 means no match and leaves every row unchecked. If several rows share the UUID, the
        // last one wins.
        int checked = -1;
        for (int i = 0; i < data.size(); i++) {
            PilePointModel pile = data.get(i);
            items.add(pile.getPileName() + "    行:" + pile.getRow() + " 序号:" + pile.getSequence()
                    + (pile.getIsFinish() == PileFinishStateEnum.FINISH.getMode() ? "    已完成" : ""));
            // A null position or null UUID never matches, so nothing is preselected.
            if (position != null && position.getUUID() != null && position.getUUID().equals(pile.getUUID())) {
                checked = i;
            }
        }
        // The activated layout makes the checked row visibly highlighted. A new adapter is built
        // on each refresh, which drops the previous check.
        lvPiles.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1, items));
        if (checked >= 0) {
            // The row is checked and also scrolled into view, so a preselected pile far down the
            // list is visible when the dialog opens.
            lvPiles.setItemChecked(checked, true);
            lvPiles.setSelection(checked);
        }
    }

    private int toInt(EditText et) {
        String s = et.getText().toString().trim();
        // A blank field gives -1, which the callback treats as no limit. Non-numeric text throws
        // NumberFormatException, which is not caught here.
        return s.isEmpty() ? -1 : Integer.parseInt(s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query_rowseq_pilelist:
                // The result replaces data before refresh, so later taps index the new list. The
                // callback must be set before querying.
                setData(callBack.query(toInt(etRow), toInt(etSeq)));
                refresh();
                break;
            case R.id.btn_query_name_pilelist:
                setData(callBack.query(etName.getText().toString().trim()));
                refresh();
                break;
            case R.id.btn_close_pilelist:
                dismiss();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sixty percent of the width and eighty of the height; for example, a 1920x1080 screen
            // gives 1152x864.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.6), (int) (dm.heightPixels * 0.8));
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    public void show() {
        if (!isShow) {
            this.show(BaseApp.activity.getSupportFragmentManager(), "DialogPileList");
            isShow = true;
        }
    }
}
