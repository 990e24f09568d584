/*
 * Screen where the user names a new family, optionally picks or adds room names, and sends them to
 * the server. initData depends on the views that initView binds; it clears both room lists, hides
 * the room section, loads the existing family names from the local database and reads the user id
 * and token. Typing in the name field sets the confirm button's Boolean tag through showBtn. A
 * click with a true tag runs createFamily, which rejects known names and posts the family; on code
 * 200 it posts the selected rooms for the returned home id, stores the family locally and closes.
 * mListSelect holds the subset of mList's room objects that are marked selected.
 */
package com.normevik.elink.activity.family;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.family.adapter.CreateFamilyAdapter;
import com.normevik.elink.bean.CreateFamilyRoomBean;
import com.normevik.elink.bean.CreateRoomBean;
import com.normevik.elink.db.SaveDataUtils;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.AddFamilyBean;
import com.normevik.httplib.app.bean.AddRoomBean;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.httplib.app.family.FamilyHttpUtils;
import com.normevik.httplib.app.family.RoomHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CreateFamilyActivity extends AppBaseActivity implements View.OnClickListener, CreateFamilyAdapter.OnItemClickListener {

    /**
     * Read from SP in initData; createFamily and createRoom send requests only when this id is
     * non-zero and toKen is non-empty.
     */
    private long appUserId;
    private String toKen;
    private CreateFamilyAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private EditText mEtCreateFamilyName;
    /**
     * Rooms shown by the adapter; mListSelect holds the same objects for those currently selected,
     * and only those are passed to createRoom.
     */
    private List<CreateFamilyRoomBean> mList;
    private List<CreateFamilyRoomBean> mListSelect;
    private TextView mTvCreateFamilyOk;
    private TextView mTvAddRoom;
    private TextView tv_create_family_room_hint;
    private MoveDataDialog moveDataDialog;
    private LoadingIosDialogFragment mDialogFragment;
    private FamilyHttpUtils mFamilyHttpUtils;
    private RoomHttpUtils mRoomHttpUtils;
    private SaveDataUtils mSaveDataUtils;
    //存放所有家庭名称的集合
    private Set<String> mFamilyNameList;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_family;
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.add_family);
        }
        // Clearing instead of replacing means a repeated initData also starts with an empty
        // selection.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        if (mListSelect == null) {
            mListSelect = new ArrayList<>();
        } else {
            mListSelect.clear();
        }
        initRoomList();
        initFamilyNameList();
        // The adapter gets mList itself, so rooms added by NewNameListener appear after
        // notifyDataSetChanged without building a new adapter.
        mAdapter = new CreateFamilyAdapter(mList, this, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mTvAddRoom.setText(R.string.add_room_bt);
        appUserId = SP.getInstance().getAppUserId();
        toKen = SP.getInstance().getToken();
    }


    //隐藏房间列表
    private void initRoomList() {
        //默认隐藏
        tv_create_family_room_hint.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mTvAddRoom.setVisibility(View.GONE);
    }

    private void initFamilyNameList() {
        // Names go into a HashSet, so duplicate home names collapse; the set is left unassigned
        // when the database returns null.
        List<Family> familyList = DBHelper.getInstance().findFamilyList();
        if (familyList != null) {
            //储存所有已添加了的家庭名称
            mFamilyNameList = new HashSet<>();
            for (Family f : familyList) {
                mFamilyNameList.add(f.getHomeName());
            }
        }
    }

    @Override
    protected void initView() {

        mEtCreateFamilyName = (EditText) findViewById(R.id.et_create_family);
        tv_create_family_room_hint = (TextView) findViewById(R.id.tv_create_family_room_hint);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_create_family);
        mTvCreateFamilyOk = (TextView) findViewById(R.id.tv_create_family_ok);
        mTvAddRoom = (TextView) findViewById(R.id.tv_add_people);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new MyItemDecoration(
                mContext,
                1,
                1,
                getResources().getColor(R.color.btnDisenableColor))
        );
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initListener() {
        mTvAddRoom.setOnClickListener(this);
        mEtCreateFamilyName.addTextChangedListener(mTextWatcher);
        mTvCreateFamilyOk.setOnClickListener(this);
        // Runs once here so the confirm button already has a Boolean tag before any click, because
        // onClick casts and unboxes that tag.
        showBtn(mEtCreateFamilyName.getText().toString().trim());
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            showBtn(mEtCreateFamilyName.getText().toString().trim());
        }
    };


    /**
     * Only the trimmed family name decides the button state; for example "" gives gray and tag
     * false, "A" gives blue and tag true, and room choices play no part.
     */
    private void showBtn(String text) {
        if (text.length() > 0) {

            mTvCreateFamilyOk.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            mTvCreateFamilyOk.setTag(true);
        } else {

            mTvCreateFamilyOk.setTag(false);
            mTvCreateFamilyOk.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_family_ok:

                // Tag true means the name field held non-empty text at the last showBtn call.
                if ((Boolean) mTvCreateFamilyOk.getTag()) {
                    createFamily(mEtCreateFamilyName.getText().toString().trim());
                }
                break;
            case R.id.tv_add_people:
                // Passes an empty string, so the room-name input opens blank.
                showNewRoomName("");
                break;
        }
    }


    //创建家庭
    private void createFamily(String name) {
        // The match is exact and case-sensitive on the trimmed text: with an existing "Home",
        // input " Home " becomes "Home", shows the toast and sends nothing.
        if (mFamilyNameList.contains(name)) {
            MyToast.makeText(mContext, R.string.family_already_exists_tips, Toast.LENGTH_SHORT);
            return;
        }
        if (mFamilyHttpUtils == null) {
            mFamilyHttpUtils = new FamilyHttpUtils();
        }
        // When the id is 0 or the token is empty, nothing happens: no loading dialog, no toast, no
        // request.
        if (appUserId != 0 && !toKen.equals("")) {
            showLoading();
            mFamilyHttpUtils.postAddFamily(appUserId, toKen, name, new FamilyHttpUtils.OnAddFamilyListener() {
                @Override
                public void onSuccess(AddFamilyBean bean) {
                    int code = bean.getCode();
                    if (code == 200) {
                        // createRoom only starts its own request and returns, so saveFamily and
                        // finish run before the room response arrives; that room callback is what
                        // dismisses the loading dialog.
                        createRoom(bean.getData().getHomeId(), mListSelect);
                        saveFamily(bean);
                        finish();
                    } else {
                        dismissLoading();
                        httpDataProcess(code);
                    }
                }

                @Override
                public void onFailed() {
                    dismissLoading();
                    // A failed request is reported to HttpCodeIm as code 400, the same path a
                    // server error code takes.
                    httpDataProcess(400);
                }
            });
        }
    }


    private void createRoom(long homeId, List<CreateFamilyRoomBean> list) {
        if (list != null && !list.isEmpty()) {
            if (mRoomHttpUtils == null) {
                mRoomHttpUtils = new RoomHttpUtils();
            }
            if (appUserId != 0 && !toKen.equals("")) {
                // One CreateRoomBean per selected room, using its key, or its title when the key
                // is empty; for example key "" with title "Kitchen" gives "Kitchen".
                CreateRoomBean[] mCreateRoomBean = new CreateRoomBean[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getKey().equals("")) {
                        mCreateRoomBean[i] = new CreateRoomBean(list.get(i).getTitle(), homeId);
                    } else {
                        mCreateRoomBean[i] = new CreateRoomBean(list.get(i).getKey(), homeId);
                    }

                }
                // Gson turns the whole array into one JSON string, so all rooms go out in a single
                // postAddRoom call tied to homeId.
                String json = new Gson().toJson(mCreateRoomBean, CreateRoomBean[].class);
                mRoomHttpUtils.postAddRoom(appUserId, toKen, json, homeId, new RoomHttpUtils.OnAddRoomListener() {
                    @Override
                    public void onSuccess(AddRoomBean bean) {
                        CreateFamilyActivity.this.dismissLoading();
                        int code = bean.getCode();
                        if (code == 200) {
                            if (bean.getData() != null) {
                                // Rooms are stored locally only when the code is 200 and the
                                // response carries data.
                                saveRoom(bean.getData());

                            }
                        } else {
                            httpDataProcess(code);

                        }
                    }

                    @Override
                    public void onFailed() {
                        dismissLoading();
                        httpDataProcess(400);
                    }
                });

            }
        }
    }


    /**
     * SaveDataUtils is created on first use and shared with saveRoom.
     */
    private void saveFamily(AddFamilyBean bean) {
        if (mSaveDataUtils == null) {
            mSaveDataUtils = new SaveDataUtils(mContext);
        }
        mSaveDataUtils.saveFamily(bean);
    }

    private void saveRoom(List<RoomDataBean> roomList) {
        if (mSaveDataUtils == null) {
            mSaveDataUtils = new SaveDataUtils(mContext);

        }
        mSaveDataUtils.saveRoom(roomList);
    }

    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    /**
     * One loading dialog instance is reused across calls.
     */
    private void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }


    @Override
    public void onItemClick(int index) {
        // Toggles the tapped room and keeps mListSelect in step: the same object is added when it
        // becomes selected and removed when it is cleared.
        CreateFamilyRoomBean b = mList.get(index);
        b.setSelectOk(!b.isSelectOk());
        mAdapter.notifyDataSetChanged();
        if (b.isSelectOk()) {
            mListSelect.add(b);
        } else {
            mListSelect.remove(b);
        }

        // Refreshes the button from the name alone; selecting rooms neither enables nor disables
        // it.
        showBtn(mEtCreateFamilyName.getText().toString().trim());

    }

    /**
     * 新房间名称的监听类
     */
    private class NewNameListener implements MoveDataDialog.DialogListener {

        @Override
        public void tvCancelListener(View view) {
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
        }

        @Override
        public void etModifyName(EditText et) {

        }

        @Override
        public void tvSucceedListener(View view, String name) {
            // An empty name shows a toast and leaves the dialog open for another try.
            if (!name.isEmpty()) {
                if (moveDataDialog != null) {
                    moveDataDialog.dismiss();
                }
                //添加数据
                mList.add(new CreateFamilyRoomBean(name, true));//默认选中
                // The last element is the room just added, so every new room starts selected and
                // will be sent by createRoom.
                mListSelect.add(mList.get(mList.size() - 1));//默认选中
                showBtn(mEtCreateFamilyName.getText().toString().trim());
                mAdapter.notifyDataSetChanged();
            } else {
                MyToast.makeText(CreateFamilyActivity.this, getResources().getString(R.string.pls_enter_room_name_txt), Toast.LENGTH_SHORT);
            }

        }
    }


    /**
     * 输入新房间名称
     */
    private void showNewRoomName(String oldRoomName) {
        // The dialog is built once; later opens reset its title and text through initData and
        // reuse the same NewNameListener.
        if (moveDataDialog == null) {

            moveDataDialog = new MoveDataDialog(mContext, new NewNameListener(), getString(R.string.add_room_bt), "", oldRoomName, 1);
            moveDataDialog.show();
        } else {
            moveDataDialog.initData(getString(R.string.add_room_bt), "", oldRoomName);
            moveDataDialog.show();
        }
    }
}
