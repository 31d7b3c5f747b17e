/*
 * Resizes the chat content view as the input bar and main content move, such as when a soft
 * keyboard or emotion panel appears. The constructor records the sizes, reads the usable screen
 * height into screenSize.y and registers two layout listeners. Each listener resolves
 * contentBottom once, then computes a target height. It posts the change to the chat view only
 * when that height differs from the chat view's layout height. mainContentListener stores the
 * height it applies in savedHeight, and inputBarListener uses that value to restore the normal
 * layout.
 */
package com.tencent.od.app;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.app.fragment.stats.BootStats;
import com.tencent.od.app.ui.ScreenUtils;
import com.tencent.od.common.log.ODLog;

/**
 * InputBar控制类
 *
 * 该类主要职责是根据输入栏位置来调整聊天列表高度，需要聊天列表、输入栏等View
 *
 */
public final class InputBarPanel {

    View mainContent;
    View chatContent;
    View inputBar;

    /**
     * screenSize.y minus this height is the threshold both listeners compare visible tops against.
     */
    final int inputBarHeight;
    /**
     * Subtracted from every computed chat height.
     */
    final int bottomOffset;
    final Point screenSize;

    MainContentListener mainContentListener = new MainContentListener();
    InputBarListener inputBarListener = new InputBarListener();

    /**
     * Last height applied by mainContentListener. It is 0 until then, which stops inputBarListener
     * from restoring.
     */
    int savedHeight;
    /**
     * Bottom of the android.R.id.content view. It is found on the first layout change of either
     * listener and cached once positive.
     */
    private int contentBottom;

    /**
     * 构造函数
     * 当mainContent与inputBar有变化时，调整聊天列表高度
     *
     * @param mainContent   mainContent 主体父容器或scrollview
     * @param chatContent   chatContent 聊天列表或ListView
     * @param inputBar      inputBar 输入栏
     * @param inputBarHeight inputBarHeight 输入栏的高
     * @param bottomOffset bottomOffset 底边缓冲高度
     */
    public InputBarPanel(View mainContent, View chatContent, View inputBar, int inputBarHeight, int bottomOffset, Activity activity) {
        this.mainContent = mainContent;
        this.chatContent = chatContent;
        this.inputBar = inputBar;
        this.inputBarHeight = inputBarHeight;
        this.bottomOffset = bottomOffset;

        this.screenSize = new Point(BootStats.bootHour, ScreenUtils.getUsableHeight(activity));

        // mainContentListener is attached to inputBar and inputBarListener to mainContent, so each
        // runs on layout changes of the other view from its name.
        this.inputBar.addOnLayoutChangeListener(mainContentListener);
        this.mainContent.addOnLayoutChangeListener(inputBarListener);
    }

    /**
     *
     * 监听inputBar的布局变化
     * mainContent处于屏幕底部时，按inputBar的位置调整chatList的高度
     */
    final class MainContentListener implements View.OnLayoutChangeListener {
        private Rect mainVisibleRect = new Rect();
        private Rect inputBarRect = new Rect();
        /**
         * Written just before posting and read when the posted runnable runs, so a later layout
         * change before then overrides it.
         */
        private int contentHeight;

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Walks up from the changed view to android.R.id.content; if there is no such
            // ancestor, BootStats.bootIndex is used instead.
            if (contentBottom <= 0) {
                //获取内容页所在窗口底边
                View content = v;
                while(content != null && content.getId() != android.R.id.content) {
                    content = (View)content.getParent();
                }
                if (content != null) {
                    Rect rect = new Rect();
                    content.getGlobalVisibleRect(rect);
                    ODLog.debug("panelTest", "找到id为android.R.id.content的view,bottom为:" + rect.bottom);
                    contentBottom = rect.bottom;
                } else {
                    contentBottom = BootStats.bootIndex;
                }
            }

            adjustContent();
        }

        /**
         * 计算并调整chatContent的高度
         */
        void adjustContent() {
            //main region
            mainContent.getGlobalVisibleRect(mainVisibleRect);
            // Skips resizing while mainContent's visible top is above the threshold. For example,
            // with screenSize.y 1920 and inputBarHeight 120 the threshold is 1800: a top of 1700
            // returns here and a top of 1810 continues.
            if (mainVisibleRect.top < screenSize.y - inputBarHeight) {
                return;
            }

            //input region
            inputBar.getGlobalVisibleRect(inputBarRect);

            //chat region
            contentHeight = inputBarRect.bottom - bottomOffset;

            // The target is the input bar's visible bottom less bottomOffset; for example, a
            // bottom of 1920 and an offset of 120 give 1800. Nothing is posted when the chat view
            // already has that layout height.
            if (chatContent.getLayoutParams().height != contentHeight) {
                // Posted so the layout params change after the current layout callback returns
                // rather than during it.
                chatContent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatContent == null) {
                            return;
                        }
                        //1.修改高度
                        final ViewGroup.LayoutParams params = chatContent.getLayoutParams();
                        params.height = contentHeight;
                        chatContent.setLayoutParams(params);
                        chatContent.requestLayout();
                        chatContent.invalidate();

                        // Recorded only once the height is applied, for inputBarListener's restore
                        // check.
                        savedHeight = contentHeight;
                    }
                });
                ODLog.debug("panelTest", "mainContentPanel -> onLayoutChange: screenHeight = " + screenSize.y
                        + ", view.Bottom = " + inputBarRect.bottom);
            }
        }
    };

    /**
     *
     * 监听mainContent的布局变化
     * 根据其可见区域的位置调整chatList的高度
     */
    final class InputBarListener implements View.OnLayoutChangeListener {
        private Rect visibleRect = new Rect();
        //记住需要修改的高度
        private int panelHeight;

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (contentBottom <= 0) {
                //获取内容页所在窗口底边
                View content = v;
                while(content != null && content.getId() != android.R.id.content) {
                    content = (View)content.getParent();
                }
                if (content != null) {
                    Rect rect = new Rect();
                    content.getGlobalVisibleRect(rect);
                    ODLog.debug("panelTest", "找到id为android.R.id.content的view,bottom为:" + rect.bottom);
                    contentBottom = rect.bottom;
                } else {
                    contentBottom = BootStats.bootIndex;
                }
            }

            final View input = v;
            // Reads the visible rectangle of mainContent, the view this listener is registered on.
            input.getGlobalVisibleRect(visibleRect);
            ODLog.debug("panelTest", "InputBarPanel -> onLayoutChange: screenHeight = " + screenSize.y
                    + ", view.Top = " + visibleRect.top + ", inputBarHeight = " + inputBarHeight
                    + ", y - barHeight = " + (screenSize.y - inputBarHeight));

            // At or below the threshold, the chat view is restored only when a saved height exists
            // and differs from its current height.
            if (visibleRect.top >= screenSize.y - inputBarHeight) {
                //情况1: 即没有显示软键盘, 也没有显示表情面板
                if (savedHeight > 0 && chatContent.getHeight() != savedHeight) {
                    //判断 chatContentPanel 高度, 正常高度, 使用 mainContentListener 已经保存的值
                    mainContentListener.adjustContent();

                    ODLog.debug("panelTest", "InputBarPanel -> onLayoutChange: chat and input region should return to normal state");
                }
                else {
                    //什么都不需要做
                    ODLog.debug("panelTest", "InputBarPanel -> onLayoutChange: soft input method not show and emotion panel not show");
                }
                return;
            }

            //高度判定：高于输入栏视为表情面板显示，否则视为软键盘显示
            final int height = bottom - top;
            ODLog.debug("panelTest", "InputBarPanel: bottom - top = " + height + ", inputbar height = " + inputBarHeight);
            // For example, with inputBarHeight 120, a new height of 600 gives screenSize.y minus
            // bottomOffset, while a height of 120 gives the visible bottom minus bottomOffset.
            if (height > inputBarHeight) {
                //视为表情面板正在显示
                panelHeight = screenSize.y - bottomOffset;
                ODLog.debug("panelTest", "InputBarPanel -> onLayoutChange: 表情面板正在显示， height = " + panelHeight);
            } else {
                //视为软键盘正在显示
                panelHeight = visibleRect.bottom - bottomOffset;
                ODLog.debug("panelTest", "InputBarPanel -> onLayoutChange: 输入正在显示， height = " + panelHeight);
            }

            //如果chatView高度需要修改时才调用
            if (chatContent.getLayoutParams().height != panelHeight) {
                // This path does not update savedHeight, so the restore target stays the last
                // height set by mainContentListener.
                chatContent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatContent == null) {
                            return;
                        }
                        //1.修改高度
                        final ViewGroup.LayoutParams params = chatContent.getLayoutParams();
                        params.height = panelHeight;
                        chatContent.setLayoutParams(params);
                        chatContent.requestLayout();
                        chatContent.invalidate();
                    }
                });
                ODLog.debug("panelTest", "InputBarPanel -> onLayoutChange: screenHeight = " + screenSize.y + ", view.Bottom = " + visibleRect.bottom);
            }

        }
    };
}
