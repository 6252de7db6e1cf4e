/*
 * Tests the member centre's sharing screens: the fans and sales lists, the invite QR code with its
 * saving and sharing, and feedback with an attached picture. Each test logs the seed member in,
 * opens MainUI's mine tab, taps an entry and starts the screen from the intent that tap sent. It
 * then runs the main looper until the server's replies have been applied, and checks texts, toasts
 * or what the server recorded. The server is reset to its seed before each test, so any order or
 * feedback is created inside the test itself.
 */
package com.garsario.module_user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.garsario.module_user.view.UserFansUI;
import com.garsario.module_user.view.UserFeedBackUI;
import com.garsario.module_user.view.UserQRCodeUI;
import com.garsario.module_user.view.UserSalesUI;
import com.garsario.module_user.view.UserSettingsUI;
import com.google.gson.JsonObject;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

public class UserShareTest extends UserTestBase {

    /**
     * True only when the view holds a BitmapDrawable with a bitmap; a null drawable or any other
     * drawable type counts as no image.
     */
    private static boolean hasImage(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    @Test
    public void fansAndSalesShowTheInvitedMembersAndTheirPurchases() {
        // The fan buys two units and the order is marked paid before any screen opens, so the team
        // sales total must equal this amount.
        double paid = buyAndPay(FAN, 2);
        login(PHONE);
        openMine();
        UserFansUI fans = start(UserFansUI.class, tapOpens(mine, R.id.user_main_fens, UserFansUI.class.getName()));
        RecyclerView rows = fans.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);   // the header and the one fan
        // A RecyclerView creates no row views until it is measured and laid out, so without this
        // the name and phone lookups below would find nothing.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("小辣椒", text(fans, R.id.name));
        // The phone is masked: 13900139000 keeps its first three and last four digits, giving
        // 139****9000.
        assertEquals("139****9000", text(fans, R.id.phone));

        UserSalesUI sales = start(UserSalesUI.class, tapOpens(mine, R.id.user_main_sales, UserSalesUI.class.getName()));
        waitUntil(() -> !text(sales, R.id.tv_t_m).isEmpty());
        // The screen prints the double as Java does, so a payment of 20.0 would read "20.0".
        assertEquals(String.valueOf(paid), text(sales, R.id.tv_t_m));   // the team's sales
        assertEquals("0.0", text(sales, R.id.tv_z_sales));               // none of my own
    }

    @Test
    public void inviteQrCodeIsShownWithTheInviteCodeSharedAndSaved() {
        login(PHONE);
        openMine();
        UserQRCodeUI qr = start(UserQRCodeUI.class, tapOpens(mine, R.id.user_main_qr_code, UserQRCodeUI.class.getName()));
        // This is the seed member's invite code, the one FAN registered with.
        assertEquals("GS8888", text(qr, R.id.tv_inviteCode));
        waitUntil(() -> hasImage(qr.findViewById(R.id.code)));
        ShadowContentResolver gallery = shadowOf(qr.getContentResolver());
        // The inserts then get ids 1 and 2, matching the URIs registered for saved[0] and saved[1]
        // below.
        gallery.setNextDatabaseIdForInserts(1);
        ByteArrayOutputStream[] saved = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
        for (int i = 0; i < 2; i++) {   // a second save works too
            // Bytes that the app writes to this MediaStore URI land in saved[i]; without a
            // registered stream nothing written could be checked.
            gallery.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1), saved[i]);
            qr.findViewById(R.id.tv_saveCode).performClick();
            // The toast is passed as the failure message, so a failing run shows what was actually
            // toasted.
            assertTrue(toast(), toast().startsWith("图片路径:"));
            assertTrue(saved[i].size() > 0);
        }

        mine.findViewById(R.id.share).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_image) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertTrue(hasImage(share.findViewById(R.id.share_image)));
    }

    @Test
    public void feedbackWithPictureIsUploadedAndSubmitted() throws IOException {
        login(PHONE);
        openMine();
        UserSettingsUI set = start(UserSettingsUI.class, tapOpens(mine, R.id.user_set, UserSettingsUI.class.getName()));
        UserFeedBackUI ui = start(UserFeedBackUI.class, tapOpens(set, R.id.user_set_view_feedback, UserFeedBackUI.class.getName()));
        EditText text = ui.findViewById(R.id.feedback), contact = ui.findViewById(R.id.account);
        // Each row pairs the feedback text with the toast that is expected: empty text, text under
        // ten characters, then valid text that still lacks a contact.
        String[][] steps = {{"", "请输入问题或反馈"}, {"太辣了", "请描述您的问题或反馈(10-400字)"},
                {"辣条太辣了，希望出一款微辣的口味", "请输入您的手机号或邮箱"}};
        for (String[] step : steps) {
            text.setText(step[0]);
            ui.findViewById(R.id.submit).performClick();
            assertEquals(step[1], toast());
        }
        contact.setText(PHONE);
        ui.findViewById(R.id.submit).performClick();
        assertEquals("请上传截图", toast());

        RecyclerView grid = ui.findViewById(R.id.image_upload_recyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 300);
        // The grid's first child is only present after the layout above.
        grid.getChildAt(0).performClick();   // the add cell opens the picker
        // The recorded intent is reused in receiveResult so that the result matches this request.
        ShadowActivity.IntentForResult pick = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());
        File shot = new File(ui.getCacheDir(), "shot.jpeg");   // a four-letter extension: a copy is uploaded, the pick kept
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 40x40 PNG is written under a .jpeg name; its bytes are kept below to prove that
            // the picked file is never changed.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] original = Files.readAllBytes(shot.toPath());
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(shot));
        shadowOf(ui).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, picked));
        // The picked image plus the add cell.
        assertEquals(2, grid.getAdapter().getItemCount());

        ui.findViewById(R.id.submit).performClick();
        waitUntil(() -> !server.feedbacks().isEmpty());
        waitUntil(() -> text.getText().length() == 0);
        assertEquals("提交成功，感谢您的反馈", toast());
        JsonObject sent = server.feedbacks().get(0);
        assertEquals("辣条太辣了，希望出一款微辣的口味", sent.get("content").getAsString());
        assertEquals(PHONE, sent.get("contactWay").getAsString());
        String url = sent.get("issueImageUrl").getAsString();
        // Exactly one URL under upload/ with no comma, which means one picture was uploaded.
        assertTrue(url, url.startsWith(server.baseUrl() + "upload/") && !url.contains(","));
        // Fetching that path returns content, so the upload was stored on the server.
        assertNotNull(server.call(null, url.substring(server.baseUrl().length()), null));
        // After submitting, the grid drops back to the add cell alone.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertArrayEquals(original, Files.readAllBytes(shot.toPath()));
    }
}
