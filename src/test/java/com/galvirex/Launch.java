package com.galvirex;

import com.galvirex.ui.webview.AGWebViewInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xwalk.core.XWalkView;

/**
 * The start command (see README): starts the app as the launcher does and prints what the first
 * screen shows. Not a test; surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        RunningApp app = RunningApp.start();
        AGWebViewInterface active = app.viewStack().getActiveWebView();
        RunningApp.pageOf(active).loaded();
        RunningApp.idleFor(100);
        StringBuilder out = new StringBuilder("\n=== First screen ===\n");
        out.append("screen: ").append(active.getScreenView()).append('\n');
        for (XWalkView view : RunningApp.findAll(app.activity.getWindow().getDecorView(), XWalkView.class)) {
            String content = view.getContent() == null ? "(not loaded)" : view.getContent().replaceAll("\\s+", " ");
            out.append("web view: ").append(view.getUrl()).append(view.isShown() ? " (shown)" : " (hidden)").append('\n')
                    .append("  page: ").append(content.substring(0, Math.min(160, content.length()))).append('\n');
        }
        System.out.println(out);
    }
}
