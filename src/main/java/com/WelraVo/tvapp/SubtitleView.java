/*
 * Draws DVB subtitles or teletext from a fixed 720x576 ARGB bitmap, copied to the view while the
 * native lock from DVBSub2 is held. The public start methods store the stream parameters in fields
 * and then call a parameterless start method. That method checks the PID and the paused flag
 * before calling native code and setting mode. mode decides which native stop call runs and how
 * much of the bitmap is drawn, and pause and resume save and restore it. Teletext navigation calls
 * native code, then reads the current page back into the fields.
 */
package com.WelraVo.tvapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SubtitleView extends View {
    private static final String TAG = SubtitleView.class.getSimpleName();
    
    private static final int BUFFER_W = 720;
    private static final int BUFFER_H = 576;
    private static final int STOP = 0;
    private static final int SUBTITLE = 1;
    private static final int TELETEXT = 2;

    public static final int TT_EVENT_TIMEOUT = 0;
    public static final int TT_EVENT_UPDATE = 1;
    public static final int TT_EVENT_ERRORPAGE = 2;

    private Rect src_rect;    
    private Bitmap buffer;
    private boolean visible = true;
    private boolean paused = false;
    private int native_handle;
    private int mode = STOP;
    /**
     * Mode saved by pause so that resume restarts the same kind of display.
     */
    private int stored_mode = STOP;
    /**
     * 0x1fff is 8191, which fails the start checks (PID must be 1 to 8190), so nothing starts
     * until a PID is supplied.
     */
    private int sub_pid = 0x1fff;
    private int sub_page_id = 0;
    private int sub_anc_page_id = 0;
    private int sub_page_num = 0xFFFF;
    private int ttx_region = 0;
    private int dmx_id = 0;
    private boolean teletext_subtitle = false;
    
    public SubtitleView(Context context) {
        super(context);
        init();
    }
    
    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public SubtitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * Every constructor calls this, so each view allocates its own bitmap and calls
     * native_subtitle_init.
     */
    private void init() {
        buffer = Bitmap.createBitmap(BUFFER_W, BUFFER_H, Bitmap.Config.ARGB_8888);
        native_subtitle_init();
    }
    
    private void update() {
        postInvalidate();
    }
    
    private void onEvent(int evt) {
        System.out.println("teletext onEvent " + evt);
    }
    
    public void registerDVBPlayer(tvapp player){
    }
    
    /**
     * Invalidates only when visibility actually changes; postInvalidate may be called from any
     * thread.
     */
    private void show() {
        if (!visible) {
            visible = true;
            postInvalidate();
        }
    }
    
    private void hide() {
        if (visible) {
            visible = false;
            postInvalidate();
        }
    }
    
    public void startSubtitle() {    
        // Any running session is stopped first, so each start begins from STOP.
        stop();
        if (!paused && sub_pid > 0 && sub_pid < 8191) {
            int ret = -1;
            if (!teletext_subtitle){
                ret = native_start_subtitle(dmx_id, sub_pid, sub_page_id, sub_anc_page_id);
            }else {
                // Teletext used as subtitles is drawn half transparent (alpha 128 of 255), with
                // page number 65535 and the subtitle flag set; either branch sets mode to SUBTITLE
                // on success.
                native_set_teletext_alpha(128);
                ret = native_start_teletext(sub_pid, sub_page_id, sub_anc_page_id, 65535, true, ttx_region);
            }
            // A negative native result leaves mode at STOP and the view hidden.
            if (ret >= 0) {
                mode = SUBTITLE;  
                show();  
            }
        }
    }
    
    public void startSubtitle(int dev_no, int pid, int page_id, int anc_page_id, boolean start, boolean teletext, int teletext_region) {
        // The old session is stopped before teletext_subtitle changes, because stop reads that
        // flag to choose the native stop call.
        stop();
        sub_pid = pid;
        sub_page_id = page_id;
        sub_anc_page_id = anc_page_id;
        teletext_subtitle = teletext;
        ttx_region = teletext_region;
        dmx_id = dev_no;
        if (start) startSubtitle(); 
    }
    
    public void startSubtitle(int dev_no, int pid, int page_id, int anc_page_id, boolean teletext) {
        // Keeps the previous teletext region and always starts.
        startSubtitle(dev_no, pid, page_id, anc_page_id, true, teletext, ttx_region);
    }
    
    public void startSubtitle(int dev_no, int pid, int page_id, int anc_page_id) {
        // Treats the stream as plain subtitles, not teletext.
        startSubtitle(dev_no, pid, page_id, anc_page_id, false);
    }
    
    public void startTeletext() {
        stop();
        if (sub_pid > 0 && sub_pid < 8191 && !paused) {
            // Full teletext is drawn opaque, unlike teletext subtitles at alpha 128.
            native_set_teletext_alpha(255);
            if (native_start_teletext(sub_pid, sub_page_id, sub_anc_page_id, sub_page_num, false, ttx_region) >= 0){
                mode = TELETEXT;   
                show();  
            }
        }
    }
    
    public void startTeletext(int pid, int mag, int page, int region) {
        stop();
        sub_pid = pid;
        // The magazine goes into sub_page_id and the page into sub_anc_page_id, and the page
        // number is reset to 0xFFFF.
        sub_page_id = mag;
        sub_anc_page_id = page;
        sub_page_num = 0xFFFF;
        ttx_region = region;
        startTeletext();
    }
    
    private void updateTeletextPage() {
        // A result of 0 leaves the fields unchanged; otherwise 0x012345, for example, gives
        // sub_page_num 0x01, sub_page_id 0x123 and sub_anc_page_id 0x45, while exactly 0x0800
        // gives sub_page_id 0.
        int page = native_get_teletext_current_page();
        if (page != 0) {
            int subpage = page & 0xff00;
            sub_page_num = page >> 16;
            sub_page_id = page == 0x0800 ? 0 : page >> 8;
            sub_anc_page_id = page & 0xff;
        }
    }
    
    public void nextTeletextPage() {
        // Works only in TELETEXT mode, then re-reads the page so a later resume restarts on the
        // page being viewed.
        if (mode == TELETEXT) {
            native_next_teletext_page();
            updateTeletextPage();
        }
    }
    
    public void prevTeletextPage() {
        if (mode == TELETEXT) {
            native_prev_teletext_page();
            updateTeletextPage();
        }
    }
    
    public void nextTeletextSubPage() {
        if (mode == TELETEXT) {
            native_next_teletext_sub_page();
            updateTeletextPage();
        }
    }
    
    public void prevTeletextSubPage() {
        if (mode == TELETEXT) {
            native_prev_teletext_sub_page();
            updateTeletextPage();
        }
    }
    
    public void gotoTeletextColorLink(int color) {
        // Unlike the other navigation methods, this runs without checking mode.
        native_goto_teletext_color_link(color);
        updateTeletextPage();
    }
    
    public void gotoTeletextPage(int page, int sub_page) {
        if (mode == TELETEXT) {
            native_goto_teletext_page(page, sub_page);
            updateTeletextPage();
        }
    }
    
    public int getCurrentTeletextPage() {
        return native_get_teletext_current_page();
    }
    
    public void stop() {
        if (mode != STOP){
            // Teletext subtitles run as a teletext session, so only plain subtitles use
            // native_stop_subtitle; every other running mode stops teletext.
            if (mode == SUBTITLE && !teletext_subtitle) {
                native_stop_subtitle();
            } else {
                native_stop_teletext();
            }
            mode = STOP;
            hide();
        }
    }
    
    public void pause() {
        if (!paused)  {
            // mode is saved before stop resets it to STOP, and a second pause is ignored so the
            // saved mode is not replaced with STOP.
            stored_mode = mode;
            stop();
            paused = true;
        }
    }
    
    public void resume() {
        if (paused) {
            // paused is cleared first because both start methods refuse to start while it is set;
            // a stored STOP restarts nothing.
            paused = false;
            switch (stored_mode) {
                case SUBTITLE:
                    startSubtitle();
                    break;
                case TELETEXT:
                    startTeletext();
                    break;
            }
        }    
    }
        
    @Override 
    public void onDraw(Canvas canvas) {
        if (visible) {
            int x = 70;
            int y = 60;
            // Rect takes right and bottom edges, so a 1280x720 view gives a target of 70,60 to
            // 1200,690, scaled from the source region.
            int w = getWidth() - 80;
            int h = getHeight() - 30;
                
            Rect dst_rect = new Rect(x, y, w, h);
            int sw = BUFFER_W;
            int sh = BUFFER_H;
            // teletext only fills part of the buffer
            if (mode == TELETEXT) {
                // Teletext draws only the top-left 492x250 of the bitmap; other modes draw all
                // 720x576.
                sw = 492;
                sh = 250;
            }
            Rect src_rect = new Rect(0, 0, sw, sh); 
            
            // The native lock is held for the whole drawBitmap call and released straight after.
            native_subtitle_lock();
            buffer.prepareToDraw();
            canvas.drawBitmap(buffer, src_rect, dst_rect, new Paint());
            native_subtitle_unlock();
        }
    }
    
    protected native int native_subtitle_init();
    protected native int native_start_subtitle(int devNo, int pid, int pageId, int ancPageId);
    protected native int native_stop_subtitle();
    
    protected native int native_start_teletext(int pid, int pageId, int ancPageId, int pageNum, boolean subtitle, int region);
    protected native int native_stop_teletext();
    
    protected native int native_next_teletext_page();
    protected native int native_prev_teletext_page();
    protected native int native_next_teletext_sub_page();
    protected native int native_prev_teletext_sub_page();
    protected native int native_goto_teletext_color_link(int color);
    protected native int native_goto_teletext_page(int mag, int page);
    protected native int native_get_teletext_current_page();
    
    protected native int native_subtitle_lock();
    protected native int native_subtitle_unlock();
    protected native int native_set_teletext_alpha(int alpha);
        
    static {
        // Loaded once when the class initialises, before any native method of a SubtitleView can
        // run.
        System.loadLibrary("DVBSub2");
    }

}
