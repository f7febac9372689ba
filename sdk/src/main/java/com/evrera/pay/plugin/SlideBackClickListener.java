/*
 * Handles the result page's cancel button. payResultPage slides out to the right while pageOne
 * slides back in from the left, both over 300 ms, the same motion as
 * PayPluginPage.slideBackToPageOne.
 */
package com.evrera.pay.plugin;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class SlideBackClickListener implements View.OnClickListener {

  private PayPluginPage page;

  SlideBackClickListener(PayPluginPage page) {
    this.page = page;
  }

  @Override
  public final void onClick(View clicked) {
    View view = page.payResultPage;
// 创建一个想要执行的平移动画
    TranslateAnimation outAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 0,
        Animation.RELATIVE_TO_PARENT, 1,
        Animation.ABSOLUTE, 0,
        Animation.ABSOLUTE, 0);
    outAnimation.setDuration(300);
// 创建一个想要执行的平移动画
    TranslateAnimation inAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, -1,
        Animation.ABSOLUTE, 0,
        Animation.ABSOLUTE, 0,
        Animation.RELATIVE_TO_PARENT, 0);
    inAnimation.setDuration(300);

    // pageOne is shown in the same step that hides the result page, so one of them is always
    // visible. The clicked view itself is not used.
    page.pageOne.startAnimation(inAnimation);
    page.pageOne.setVisibility(View.VISIBLE);

    view.startAnimation(outAnimation);
    view.setVisibility(View.GONE);
  }
}
