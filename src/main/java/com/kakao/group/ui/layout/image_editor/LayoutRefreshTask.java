/*
 * A runnable posted to the image view that reruns the page's matrix fitting; updateImageMatrix
 * posts another one while the view is still unmeasured.
 */
package com.kakao.group.ui.layout.image_editor;

final class LayoutRefreshTask implements Runnable {
    private final ImageEditPage page;

    @Override
    public final void run() {
        page.updateImageMatrix();
    }

    private LayoutRefreshTask(ImageEditPage page) {
        this.page = page;
    }

    public static Runnable forPage(ImageEditPage page) {
        return new LayoutRefreshTask(page);
    }
}
