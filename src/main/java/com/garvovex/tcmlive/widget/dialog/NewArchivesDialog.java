/*
 * Asks for a title and creates a new archive record for the current archives user, returning the
 * created ArchivesBean through OnResultListener. Confirming with an empty or blank title shows a
 * toast and keeps the dialog open. Otherwise the request is started and the dialog closes at once,
 * so the result reaches the listener after the dialog is gone. The soft keyboard is hidden when
 * the dialog's window is detached.
 */
package com.garvovex.tcmlive.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.archives.ArchivesApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ArchivesBean;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.tools.RxUtils;
import com.ws.common.utils.KeyboardUtils;
import com.ws.common.utils.ToastUtils;

public class NewArchivesDialog extends Dialog {

    private OnResultListener listener;

    private EditText etTitle;

    public NewArchivesDialog(@NonNull Context context) {
        this(context, R.style.commentDialog);
    }

    /**
     * Private, so every instance uses the commentDialog style.
     */
    private NewArchivesDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();

        // 设置window大小
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            int width = wm.getDefaultDisplay().getWidth();
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Four fifths of the screen, with integer division first: 1080 px gives 864 px.
                // There is no upper cap.
                lp.width = width / 5 * 4;
                window.setAttributes(lp);
            }
        }
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_new_archives_layout);
        etTitle = findViewById(R.id.et_title);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Trimmed, so input of only spaces counts as empty.
            String text = etTitle.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showShort("请输入标题");
            } else {
                newArchives(text);
                dismiss();
            }
        });
    }

    /**
     * 新建档案
     *
     * @param title 名称
     */
    private void newArchives(String title) {
        // The owner id comes from Local.getArchivesUserInfo, and the title travels in the request
        // parameters.
        String userId = Local.getArchivesUserInfo().getId();
        ArchivesApiProvider.getInstance().postArchives(userId, HttpParams.postArchives(title))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<ArchivesBean>() {
                    @Override
                    public void onSuccess(ArchivesBean resp) {
                        // Called only on success. The field is read at this point, so a listener
                        // set after the request started still receives the result.
                        if (listener != null) {
                            listener.onResult(resp);
                        }
                    }
                });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KeyboardUtils.hideSoftInput(etTitle);
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public interface OnResultListener {
        void onResult(ArchivesBean archives);
    }
}
