/*
 * Shows a user's profile from UserViewModel in editable fields, lets the user pick and upload an
 * avatar, look up a company name by its code, and send the edits to the server. onCreate wires the
 * views and observes the view model, and onResume asks for a refresh while no user is loaded.
 * Picking an image goes through the gallery to onActivityResult, which uploads the file and keeps
 * the returned path in avatar. The save action in the title bar reads the fields, checks them
 * against the selected account type, and calls modifyUserInfo with that avatar. A successful save
 * copies the non-empty values into the cached user and closes the screen.
 */
package com.talvilia.dsp.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.api.OkServiceFactory;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.cache.CacheCenter;
import com.talvilia.dsp.ui.base.BaseActivity;
import com.talvilia.dsp.utils.GlideEngine;
import com.talvilia.dsp.utils.ToastKit;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoEditActivity extends BaseActivity {

    /**
     * Request code passed to the gallery in onAvatarClick and matched in onActivityResult, so the
     * avatar pick is told apart from other results.
     */
    private final static int CHOOSE_REQUEST_FOR_AVATAR = 130;

    @BindView(R.id.id_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.id_name)
    TextView mTvName;
    @BindView(R.id.id_nickname)
    TextView mTvNickname;
    @BindView(R.id.id_account)
    TextView mTvAccount;
    /**
     * The checked button picks the account type, which decides whether the company rows show and
     * whether company values are sent on save.
     */
    @BindView(R.id.id_account_type)
    RadioGroup mTvAccountType;
    @BindView(R.id.id_company_no)
    TextView mTvCompanyNo;
    @BindView(R.id.id_company_name)
    TextView mTvCompanyName;
    @BindView(R.id.rl_company_no)
    View mRlCompanyNo;
    @BindView(R.id.rl_company_name)
    View mRLCompanyName;

    private UserViewModel userViewModel;
    /**
     * Server-side path of the last uploaded avatar, relative to HOST_STATIC. It stays null until
     * an upload succeeds and is sent as is to modifyUserInfo, so a save without a new upload
     * passes null.
     */
    private String avatar = null;
    @OnClick({R.id.id_avatar})
    public void onAvatarClick(){
        // Opens the gallery for one image, cropped to a square and compressed. The result comes
        // back through onActivityResult under CHOOSE_REQUEST_FOR_AVATAR.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .withAspectRatio(1,1)
                .isEnableCrop(true)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(CHOOSE_REQUEST_FOR_AVATAR);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        ButterKnife.bind(this);
        setTitle(R.string.title_user_info);
        // The title bar's right-hand text acts as the save button and calls updateUserInfo.
        getTvRight().setText("保存");
        getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserInfo();
            }
        });
        getTvRight().setVisibility(View.VISIBLE);

        // The view model is scoped to this activity, so the loaded user outlives configuration
        // changes.
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        // Each emitted user overwrites every field, so the user is loaded once and edits that
        // have not been saved yet stay.
        userViewModel.getUserInfo().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                initUserInfo(user);
            }
        });
        // Row visibility follows the checked type, including checks made from code by
        // initUserInfo. Any other id leaves visibility unchanged.
        mTvAccountType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id){
                    case R.id.id_account_type_1:{
                        mRlCompanyNo.setVisibility(View.GONE);
                        mRLCompanyName.setVisibility(View.GONE);
                    }break;
                    case R.id.id_account_type_2:{
                        mRlCompanyNo.setVisibility(View.VISIBLE);
                        mRLCompanyName.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mTvCompanyNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a lookup. Returning false lets the
                // editor also handle the action normally.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String key = v.getText().toString().trim();
                    search(key);
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the view model for the user until it has one, so a return from the gallery keeps
        // what was typed.
        if (userViewModel.getUserInfo().getValue() == null) {
            userViewModel.refreshUserInfo();
        }
    }

    private void initUserInfo(User user){
        if(user == null){ return; }
        mTvAccount.setText(user.getAccount());
        mTvName.setText(user.getName());
        mTvNickname.setText(user.getNickName());
        // A user with no corporation counts as account type 1. Any non-empty corporation selects
        // type 2, which the group listener turns into visible company rows.
        if(TextUtils.isEmpty(user.getCorporation())){
            mTvAccountType.check(R.id.id_account_type_1);
        } else {
            mTvAccountType.check(R.id.id_account_type_2);
        }
        mTvCompanyNo.setText(user.getCompanyNo());
        mTvCompanyName.setText(user.getCorporation());
        if(!TextUtils.isEmpty(user.getAvatar())){
            // The stored avatar is a relative path, so it is prefixed with HOST_STATIC. The
            // default avatar image covers loading and load errors, and an empty avatar leaves the
            // view untouched.
            String url = OkServiceFactory.HOST_STATIC + user.getAvatar();
            RequestOptions options = RequestOptions.placeholderOf(R.mipmap.ic_avatar).error(R.mipmap.ic_avatar);
            Glide.with(this).load(url).apply(options).into(mIvAvatar);
        }
    }
    /**
     * Looks up a company by its code and, on success, writes the returned name into the company
     * name field. An empty code only shows a prompt and sends nothing.
     */
    private void search(String key){
        if(TextUtils.isEmpty(key)){
            ToastKit.show("请输入公司编码");
            return;
        }
        showLoadingDialog();
        ApiCenter.getCompanyInfo(key).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                hideLoadingDialog();
                ToastKit.show("搜索失败："+t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is closed before any result check, so every outcome hides it.
                hideLoadingDialog();
                if(response.isSuccessful()){
                    ResponseBody body = response.body();
                    if(body != null){
                        try{
                            Gson gson = new Gson();
                            // The body is read as text and parsed into an ApiResponse whose data
                            // is the company name. A parse error is only printed, with no toast.
                            ApiResponse<String> result = gson.fromJson(body.string(), new TypeToken<ApiResponse<String>>(){}.getType());
                            if(result.isSuccessful() && !TextUtils.isEmpty(result.getData())){
                                mTvCompanyName.setText(result.getData());
                            } else {
                                ToastKit.show(result.getErrorMessage("搜索失败"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastKit.show("搜索失败");
                }
            }
        });
    }
    /**
     * Checks the form and sends it. Name and nickname are required, and the company pair depends
     * on the account type.
     */
    private void updateUserInfo(){
        String name = mTvName.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastKit.show("请输入姓名");
            return;
        }
        String nickName = mTvNickname.getText().toString().trim();
        if(TextUtils.isEmpty(nickName)){
            ToastKit.show("请输入昵称");
            return;
        }
        String companyNo = mTvCompanyNo.getText().toString().trim();
        String companyName = mTvCompanyName.getText().toString().trim();

        // default covers type 1 and also no selection (-1), both of which send empty company
        // values. Type 2 needs both code and name; for example, a code with an empty name stops
        // here with a prompt.
        switch (mTvAccountType.getCheckedRadioButtonId()){
            default:{
                companyNo = "";
                companyName = "";
            }break;
            case R.id.id_account_type_2:{
                if(TextUtils.isEmpty(companyNo) || TextUtils.isEmpty(companyName)){
                    ToastKit.show("请输入公司编码");
                    return;
                }
            }break;
        }
        showLoadingDialog();
        // These copies are never reassigned, so the anonymous callback may capture them. companyNo
        // and companyName are not effectively final because the switch may reassign them.
        String finalCompanyNo = companyNo;
        String finalCompanyName = companyName;
        ApiCenter.modifyUserInfo(avatar, name, nickName, companyNo, companyName).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure closes the dialog with a message, and the screen stays open.
                hideLoadingDialog();
                ToastKit.show("修改失败");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                if(response.isSuccessful()){
                    ResponseBody body = response.body();
                    if(body != null){
                        try{
                            Gson gson = new Gson();
                            ApiResponse<User> result = gson.fromJson(body.string(), new TypeToken<ApiResponse<User>>(){}.getType());
                            if(result.isSuccessful()){
                                // Updates the cached user one field at a time, and an empty value
                                // leaves its cached field as it was. With type 1, which sends
                                // empty company values, the cached company fields stay unchanged.
                                // A save without an upload keeps the old cached avatar.
                                User user = CacheCenter.getUser();
                                if(!TextUtils.isEmpty(avatar)){
                                    user.setAvatar(avatar);
                                }
                                if(!TextUtils.isEmpty(name)){
                                    user.setName(name);
                                }
                                if(!TextUtils.isEmpty(nickName)){
                                    user.setNickName(nickName);
                                }
                                if(!TextUtils.isEmpty(finalCompanyNo)){
                                    user.setCompanyNo(finalCompanyNo);
                                }
                                if(!TextUtils.isEmpty(finalCompanyName)){
                                    user.setCorporation(finalCompanyName);
                                }
                                CacheCenter.setUser(user);
                                ToastKit.show("修改成功");
                                // finish runs only on a successful result, and every error path
                                // keeps the screen and its input.
                                finish();
                            }else {
                                // Shows the server's message when there is one, and a generic
                                // failure text otherwise.
                                if(TextUtils.isEmpty(result.getMessage())){
                                    ToastKit.show("修改失败");
                                }else{
                                    ToastKit.show(result.getMessage());
                                }
                            }

                        }catch (Exception e){
                            ToastKit.show("修改用户资料结果解析异常");
                        }
                    }
                }else{
                    ToastKit.show("修改失败");
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results count only when the picker returned OK for the avatar request code, so a
        // cancelled gallery changes nothing.
        if (resultCode == Activity.RESULT_OK){
            if(requestCode == CHOOSE_REQUEST_FOR_AVATAR){
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Each selected item with a non-empty path starts its own upload. onAvatarClick
                // requests single selection.
                for (int i = 0; i < selectList.size(); i++) {
                    LocalMedia media = selectList.get(i);
                    String path;
                    // The compressed file wins whenever it exists. Cropped and compressed gives
                    // the compress path, cropped only gives the crop path, and neither gives the
                    // original.
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        path = media.getCutPath();
                    } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        path = media.getCompressPath();
                    } else {
                        // 原图
                        path = media.getPath();
                    }
                    if(!TextUtils.isEmpty(path)){
                        uploadAvatar(new File(path));
                    }
                }
            }
        }
    }

    /**
     * Uploads the file and, on success, shows the new image and stores the returned relative path
     * in avatar for the next save. A null file does nothing.
     */
    private void uploadAvatar(File file){
        if(file == null){ return; }
        showLoadingDialog();
        ApiCenter.upload(file).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                hideLoadingDialog();
                ToastKit.show("上传失败："+t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                if(response.isSuccessful()){
                    ResponseBody body = response.body();
                    if(body != null){
                        try{
                            Gson gson = new Gson();
                            ApiResponse<String> result = gson.fromJson(body.string(), new TypeToken<ApiResponse<String>>(){}.getType());
                            if(result.isSuccessful() && !TextUtils.isEmpty(result.getData())){
                                ToastKit.show("上传成功");
                                String url = OkServiceFactory.HOST_STATIC + result.getData();
                                Glide.with(UserInfoEditActivity.this).load(url).into(mIvAvatar);
                                // Only the path is kept, not the full URL, matching the form that
                                // initUserInfo prefixes and that the cached user holds.
                                avatar = result.getData();
                            } else {
                                ToastKit.show(result.getErrorMessage("上传失败"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastKit.show("上传失败");
                }
            }
        });
    }

    /**
     * Opens this screen from any context, and a null context is ignored.
     */
    public static void startActivity(Context context){
        if(context == null){ return; }
        Intent i = new Intent(context, UserInfoEditActivity.class);
        context.startActivity(i);
    }
}
