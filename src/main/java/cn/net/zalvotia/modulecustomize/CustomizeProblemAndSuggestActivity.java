/*
 * Collects a feedback form and sends it: a problem type code, text, a contact field and up to
 * MAX_IMAGE local image paths. Submitting checks the text and sets mSubmitting to block repeat
 * taps. It then uploads every image to OSS under a fresh path, and posts the form only after all
 * uploads succeed; with no images it posts at once. Any failure clears mSubmitting and shows a
 * toast so the user can try again, and a successful post closes the screen. Type clicks reach the
 * activity's own onItemClick, while image clicks go through a separate listener to onImageClick.
 */
package cn.net.zalvotia.modulecustomize;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.httplib.app.bean.FeedbackDataBean;
import com.normevik.httplib.app.user.FeedbackHttpUtils;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.AppUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.PictureSelectUtil;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

import cn.net.zalvotia.modulecustomize.adapter.CustomizeProblemImageAdapter;
import cn.net.zalvotia.modulecustomize.adapter.CustomizeProblemTypeAdapter;

/**
 * 意见与反馈(CustomizeLayoutUtils.startCustomizeProblem 打开, extras deviceType=cid, deviceVid, devicePid)。
 * 选问题类型, 填内容和联系方式, 最多 4 张图片; 图片先传到 OSS, 地址以逗号相连放进 image,
 * 再用 FeedbackHttpUtils.postFeedback 发到 api/user/feedback。
 */
public class CustomizeProblemAndSuggestActivity extends BaseLanguageActivity
        implements CustomizeProblemTypeAdapter.OnItemClickListener, CustomizeProblemImageAdapter.OnItemClickListener {
    private static final String TAG = "TagCustomizeProblemAndSuggestActivity";
    /** 图片上限, 与 CustomizeProblemImageAdapter.MAX_IMAGE 相同 */
    private static final int MAX_IMAGE = 4;

    /**
     * These come from the intent (0 when absent) and are sent with the feedback unchanged.
     */
    private int mCid;
    private int mVid;
    private int mPid;
    private EditText et_customize_problem_content;
    private EditText et_customize_problem_phone;
    private final List<CustomizeProblemTypeAdapter.ProblemTypeBean> mTypeList = new ArrayList<>();
    private final List<String> mImageList = new ArrayList<>();
    private CustomizeProblemImageAdapter mImageAdapter;
    /**
     * This holds the type code (1..5), not the list position.
     */
    private int mType;
    /**
     * True from a valid submit until the post succeeds or any failure path runs.
     */
    private boolean mSubmitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_problem_suggest);
        mCid = getIntent().getIntExtra("deviceType", 0);
        mVid = getIntent().getIntExtra("deviceVid", 0);
        mPid = getIntent().getIntExtra("devicePid", 0);

        findViewById(R.id.iv_customize_problem_back).setOnClickListener(v -> finish());
        et_customize_problem_content = findViewById(R.id.et_customize_problem_content);
        et_customize_problem_phone = findViewById(R.id.et_customize_problem_phone);

        // 问题类型(fType): 1 功能, 2 连接, 3 数据, 4 建议, 5 其他; 默认第一个
        mTypeList.add(new CustomizeProblemTypeAdapter.ProblemTypeBean(getString(R.string.customize_problem_type_function), 1));
        mTypeList.add(new CustomizeProblemTypeAdapter.ProblemTypeBean(getString(R.string.customize_problem_type_connect), 2));
        mTypeList.add(new CustomizeProblemTypeAdapter.ProblemTypeBean(getString(R.string.customize_problem_type_data), 3));
        mTypeList.add(new CustomizeProblemTypeAdapter.ProblemTypeBean(getString(R.string.customize_problem_type_suggest), 4));
        mTypeList.add(new CustomizeProblemTypeAdapter.ProblemTypeBean(getString(R.string.customize_problem_type_other), 5));
        mType = mTypeList.get(0).getType();
        RecyclerView rvType = findViewById(R.id.rv_customize_problem_type);
        rvType.setLayoutManager(new LinearLayoutManager(this));
        // Passing the activity as listener makes type clicks arrive at onItemClick(int).
        rvType.setAdapter(new CustomizeProblemTypeAdapter(mTypeList, this, this));

        RecyclerView rvImage = findViewById(R.id.rv_customize_problem_image);
        rvImage.setLayoutManager(new GridLayoutManager(this, MAX_IMAGE));
        // A separate listener is needed because the activity's single onItemClick(int) already
        // handles type clicks. Without it, image clicks would change mType instead.
        mImageAdapter = new CustomizeProblemImageAdapter(mImageList, new CustomizeProblemImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onImageClick(position);
            }
        }, this);
        rvImage.setAdapter(mImageAdapter);

        findViewById(R.id.btn_customize_problem_submit).setOnClickListener(v -> submit());
    }

    /**
     * 问题类型选中
     */
    @Override
    public void onItemClick(int position) {
        // Positions outside the list are ignored, and the current type is kept.
        if (position >= 0 && position < mTypeList.size()) {
            mType = mTypeList.get(position).getType();
        }
    }

    /**
     * 最后一格(position == 图片数)为添加, 其它格点击删除该图片
     */
    private void onImageClick(int position) {
        if (position == mImageList.size()) {
            if (mImageList.size() < MAX_IMAGE) {
                PictureSelectUtil.with(this).gallery().setCallback(uri -> {
                    String path = PictureSelectUtil.getFileFromMediaUri(this, uri);
                    // The size is checked again because the picker returns later. A null path,
                    // meaning the URI could not be resolved to a file, is dropped.
                    if (path != null && mImageList.size() < MAX_IMAGE) {
                        mImageList.add(path);
                        mImageAdapter.notifyDataSetChanged();
                    }
                }).select();
            }
        } else if (position >= 0 && position < mImageList.size()) {
            // Any other cell's index is that image's index in mImageList.
            mImageList.remove(position);
            mImageAdapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        // Repeated taps are ignored while an upload or post is still running.
        if (mSubmitting) {
            return;
        }
        String content = et_customize_problem_content.getText().toString().trim();
        // The content is trimmed first, so text made only of spaces counts as empty.
        if (content.isEmpty()) {
            Toast.makeText(this, R.string.customize_problem_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        mSubmitting = true;
        if (mImageList.isEmpty()) {
            // With no images, the pictures field is an empty string.
            postFeedback(content, "");
            return;
        }
        // 每张图片一个新地址, 全部上传成功后再提交
        OssUploadFilesUtils ossUtils = new OssUploadFilesUtils();
        // The paths are generated up front, so the joined list follows the order of the images,
        // not the order in which uploads finish.
        List<String> urls = new ArrayList<>();
        // The upload works on a copy, so removing images while it runs does not change what is
        // uploaded or counted.
        List<String> paths = new ArrayList<>(mImageList);
        for (int i = 0; i < paths.size(); i++) {
            urls.add(ossUtils.newImagePath());
        }
        // Single-element arrays act as mutable counters the callbacks can change. Every change
        // happens on the UI thread through runOnUiThread, so there are no concurrent updates.
        final int[] done = {0};
        final boolean[] failed = {false};
        for (int i = 0; i < paths.size(); i++) {
            ossUtils.upAvatarOss(this, urls.get(i), paths.get(i), new OssUploadFilesUtils.OnOssListener() {
                @Override
                public void onSuccess(PutObjectRequest request) {
                    runOnUiThread(() -> {
                        done[0]++;
                        // The post happens only on the last success with no earlier failure. For
                        // example, with 3 images the third success makes done 3 and posts.
                        if (!failed[0] && done[0] == paths.size()) {
                            postFeedback(content, TextUtils.join(",", urls));
                        }
                    });
                }

                @Override
                public void onFailed(PutObjectRequest request) {
                    runOnUiThread(() -> {
                        // Only the first failure is reported. Because failed stays true, later
                        // successes never post.
                        if (!failed[0]) {
                            failed[0] = true;
                            onSubmitFailed();
                        }
                    });
                }

                @Override
                public void onUploading(long currentSize, long totalSize) {
                }
            });
        }
    }

    private void postFeedback(String content, String pictures) {
        String phone = et_customize_problem_phone.getText().toString().trim();
        // The user id and token come from SP.
        new FeedbackHttpUtils().postFeedback(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), content,
                AppUtils.getPhoneModel(), AppUtils.getPhoneVersion(), AppUtils.getVersionName(this), AppUtils.getPhoneLanguage(),
                pictures, mType, phone, mCid, mVid, mPid, new FeedbackHttpUtils.OnFeedbackListener() {
                    @Override
                    public void onSuccess(FeedbackDataBean bean) {
                        // Only a non-null bean with code 200 counts as success. Anything else goes
                        // to onSubmitFailed.
                        if (bean != null && bean.getCode() == 200) {
                            L.i(TAG, "反馈提交成功");
                            mSubmitting = false;
                            Toast.makeText(CustomizeProblemAndSuggestActivity.this, R.string.customize_problem_submit_ok, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            onSubmitFailed();
                        }
                    }

                    @Override
                    public void onFailed(FeedbackDataBean bean) {
                        onSubmitFailed();
                    }
                });
    }

    /**
     * Clearing the flag lets the user tap submit again, which starts a completely new upload.
     */
    private void onSubmitFailed() {
        mSubmitting = false;
        Toast.makeText(this, R.string.customize_problem_submit_failed, Toast.LENGTH_SHORT).show();
    }
}
