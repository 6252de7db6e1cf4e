/*
 * Collects a feedback message, a contact value and screenshots, then submits them in two stages.
 * Images picked with Matisse appear in a 4-column grid, and the grid's list always ends with an
 * empty placeholder item that opens the picker. On submit the form is validated, and each image is
 * uploaded as its own request to "file/upload". The returned URLs are collected into a
 * comma-separated string, which goes with the text to "content/issueFeedback". imageUrl and
 * uploadCount are shared across the upload callbacks and are reset at the start of each
 * submission.
 */
package com.garsario.module_user.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.lib_comn.matisse.GifSizeFilter;
import com.garsario.lib_comn.util.BitmapUtil;
import com.garsario.lib_comn.util.UriUtil;
import com.garsario.module_user.R;
import com.garsario.module_user.model.UploadImage;
import com.telnevan.frame.comn.ItemDecoration.BaseGridSpacingItemDecoration;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.ImageUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserFeedBackUI")
public class UserFeedBackUI extends BaseUI {
    /**
     * Request codes that onActivityResult dispatches on.
     */
    private static final int REQUEST_IMAGE = 1;
    private static final int REQUEST_CROP = 2;
    private RecyclerView imageUploadRecyclerView;
    private EditText feedback;
    private EditText account;
    private Button submit;
    /**
     * A progress dialog that is shown for the whole submission and dismissed on every exit path.
     */
    XDialogSubmit mXDialogSubmit;
    private Uri localHead;
    private Bitmap headBitmap;
    /**
     * Holds the URLs returned by the upload server, comma-separated, in the order the replies
     * arrive.
     */
    private String imageUrl = "";
    /**
     * Counts the upload replies received, whether or not they returned code 200.
     */
    private int uploadCount;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.user_ui_feedback);
        getTitleView().setContent("意见反馈");
        StatusBarUtil.setBlackIconToImage(this);
        ImageView back = (ImageView) getTitleView().findViewById(R.id.comn_title_left);
        back.setImageResource(R.mipmap.base_back_black);
        mXDialogSubmit = new XDialogSubmit(this);
        imageUploadRecyclerView = (RecyclerView) findViewById(R.id.image_upload_recyclerView);
        feedback = (EditText) findViewById(R.id.feedback);
        account = (EditText) findViewById(R.id.account);
        submit = (Button) findViewById(R.id.submit);
        initImageUploadGridview();
        submit.setOnClickListener(v -> {
            submitFeedback();
        });
    }

    /**
     * Builds a fresh adapter whose only item is an empty UploadImage, which acts as the add-image
     * placeholder. setImage and getFileList both rely on it staying last. It is also called after
     * a successful submit to reset the grid.
     */
    public void initImageUploadGridview() {
        imageUploadRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
        imageUploadRecyclerView.addItemDecoration(new BaseGridSpacingItemDecoration(this, 4, 3));
        List<UploadImage> data = new ArrayList<UploadImage>();
        data.add(new UploadImage());
        ItemAdapter itemAdapter = new ItemAdapter(this,data);
        imageUploadRecyclerView.setAdapter(itemAdapter);
    }

    /**
     * Opens the picker with up to 9 images per pick and camera capture enabled. Captured files go
     * through the FileProvider whose authority is the package name plus ".fileProvider".
     */
    public void openCamera(View v) {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Dracula)
                .maxSelectable(9)
                .countable(false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, AndroidUtil.getPackageName() + ".fileProvider"))
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .maxSelectable(9)
                .originalEnable(true)
                .maxOriginalSize(10)
                .imageEngine(new PicassoEngine())
                .forResult(REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick or crop is ignored completely.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CROP:
                Uri uri = UCrop.getOutput(data);
                setImage(uri);
                break;
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Each selected image is added to the grid in the order the picker returned
                    // it.
                    List<Uri> uris = Matisse.obtainResult(data);
                    if (uris != null && uris.size() > 0) {
                        for (int i = 0; i < uris.size(); i++) {
                            setImage(uris.get(i));
                        }
                    }
                }
                break;
        }
    }

    /**
     * The new item is inserted just before the trailing placeholder. For example, [placeholder]
     * becomes [img, placeholder], and the next image goes in at index 1.
     */
    public void setImage(Uri uri){
        localHead = uri;
        // The file is decoded at full size (sample size 1). It is then passed through
        // ImageUtil.zoom with 200 and turned back into a Bitmap.
        headBitmap = BitmapFactory.decodeFile(UriUtil.getRealFilePath(this,uri),getBitmapOption(1));
        headBitmap = ImageUtil.Bytes2Bimap(ImageUtil.zoom(headBitmap,200));
        ItemAdapter itemAdapter = (ItemAdapter) imageUploadRecyclerView.getAdapter();
        List<UploadImage> data = itemAdapter.getDatalist();
        UploadImage uploadImage = new UploadImage();
        // The grid item stores the real file path rather than the content Uri. bindData turns it
        // back into a Uri for the ImageView, and getFileList compresses from it.
        uploadImage.setUri(UriUtil.getRealFilePath(this,uri));
        data.add(data.size()-1,uploadImage);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for a garbage collection before each decode and returns options with the given sample
     * size.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * The checks run in this order: text present, text at least 10 characters, contact present, at
     * least one image. The image check compares against 1 because the placeholder is always in the
     * list; for example, one picked image gives a size of 2 and passes.
     */
    private void submitFeedback(){
        String content = feedback.getText().toString().trim();
        String chat = account.getText().toString().trim();
        List<UploadImage> data = ((ItemAdapter) imageUploadRecyclerView.getAdapter()).getDatalist();
        if(Util.isEmpty(content)){
            alert("请输入问题或反馈");
            return;
        }else if(content.length()<10){
            alert("请描述您的问题或反馈(10-400字)");
            return;
        }else if(Util.isEmpty(chat)){
            alert("请输入您的手机号或邮箱");
            return;
        }else if(data==null || data.size()<=1){
            alert("请上传截图");
            return;
        }
        // The dialog opens before any upload starts. Every success or failure callback below
        // dismisses it.
        mXDialogSubmit.show();
        getFileList(new fileCallBack() {
            @Override
            public void onSuccess(String imageUrls) {
                JSONObject params = new JSONObject();
                try {
                    params.put("content",content);
                    params.put("contactWay",chat);
                    params.put("issueImageUrl",imageUrls);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseHttp.getInstance().write("content/issueFeedback", params, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // Only code 200 clears the inputs and rebuilds the grid, but the server's
                        // message is shown in either case.
                        if(response.optInt("code") == 200){
                            feedback.getText().clear();
                            account.getText().clear();
                            initImageUploadGridview();
                        }
                        mXDialogSubmit.dismiss();
                        alert(response.optString("message"));
                    }

                    @Override
                    public void onFail() {
                        mXDialogSubmit.dismiss();
                        alert("请检查您的网络");
                    }
                });
            }

            @Override
            public void onFail(String errorInfo) {
                alert("请检查您的网络");
                mXDialogSubmit.dismiss();
            }
        });
    }

    /**
     * 上传图片
     */
    private void getFileList(fileCallBack fileCallBack){
        // Indices 0 to size-2 are visited, which skips the trailing placeholder. Each image is
        // compressed and sent as its own single-file request under the field "file".
        List<UploadImage> uploadList = ((ItemAdapter) imageUploadRecyclerView.getAdapter()).getDatalist();
        imageUrl = "";
        uploadCount = 0;
        if(uploadList!=null && uploadList.size()>1){
            for(int i=0;i<= uploadList.size()-2;i++){
                List<HashMap<String,Object>> fileList = new ArrayList<>();
                UploadImage ui = uploadList.get(i);
                // An item without a path still sends a request, with an empty file list, so its
                // reply still counts toward the total.
                if(!Util.isEmpty(ui.getUri())){
                    HashMap<String, Object> itemMap = new HashMap<>();
                    itemMap.put("name", "file");
                    itemMap.put("file", new File(BitmapUtil.compressImage(ui.getUri(), this)));
                    fileList.add(itemMap);
                }
                BaseHttp.getInstance().uploadFile(this, "file/upload", false, fileList, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // A reply without code 200 adds no URL but is still counted below.
                        if (response.optInt("code") == 200) {
                            if (Util.isEmpty(imageUrl)) {
                                imageUrl = response.optString("data");
                            }else
                                imageUrl = imageUrl + "," + response.optString("data");
                        }
                        // The final callback fires when every image's reply has arrived.
                        if(++uploadCount +1 == uploadList.size()){
                            fileCallBack.onSuccess(imageUrl);
                        }
                    }

                    @Override
                    public void onFail() {
                        // Each failed request reports separately, so several failures call onFail
                        // several times.
                        fileCallBack.onFail("file/upload");
                    }
                });
            }
        }else{
            // With no images to upload, the next stage starts at once with an empty URL string.
            fileCallBack.onSuccess("");
        }
    }

    public interface fileCallBack{
        void onSuccess(String imageUrl);
        void onFail(String errorInfo);
    }

    /**
     * Binds UploadImage items to grid cells. An item with a path shows its image and a close
     * button, and the empty item shows the add icon.
     */
    private class ItemAdapter extends BaseRecyclerAdapter<UploadImage> {

        public ItemAdapter(Context ctx, List<UploadImage> list) {
            super(ctx, list);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.user_item_gv_image_upload;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, final int position, UploadImage item) {
            if(!Util.isEmpty(item.getUri())){
                ((ImageView) holder.getView(R.id.image)).setImageURI(Uri.parse(item.getUri()));
                holder.getView(R.id.close).setVisibility(View.VISIBLE);
                holder.getView(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is used here. notifyDataSetChanged
                        // rebinds every cell, so each close button then holds its current index.
                        getDatalist().remove(position);
                        notifyDataSetChanged();
                    }
                });
                // The click listener is cleared so that tapping a picked image does not open the
                // picker.
                holder.setOnItemClickListener(null);
            }else{
                ((ImageView) holder.getView(R.id.image)).setImageResource(R.mipmap.mine_icon_img);
                holder.getView(R.id.close).setVisibility(View.GONE);
                holder.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera(v);
                    }
                });
            }
        }
        /**
         * Returns the adapter's backing list itself, which setImage and submitFeedback read or
         * change directly.
         */
        public List<UploadImage> getDatalist(){
            return super.getDatas();
        }
    }

}
