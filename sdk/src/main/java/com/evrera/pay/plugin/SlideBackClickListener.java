package com.evrera.pay.plugin;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class SlideBackClickListener implements View.OnClickListener {

  private PayPluginPage page;

  SlideBackClickListener(PayPluginPage pageContext) {
    page = pageContext;
  }

  @Override
  public final void onClick(View clicked) {
    View view = page.payResultPage;
// 创建一个想要执行的平移动画
    TranslateAnimation translateAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 0,
        Animation.RELATIVE_TO_PARENT, 1,
        Animation.ABSOLUTE, 0,
        Animation.ABSOLUTE, 0);
    translateAnimation.setDuration(300);
// 创建一个想要执行的平移动画
    TranslateAnimation translateAnimation1 = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, -1,
        Animation.ABSOLUTE, 0,
        Animation.ABSOLUTE, 0,
        Animation.RELATIVE_TO_PARENT, 0);
    translateAnimation1.setDuration(300);

    page.pageOne.startAnimation(translateAnimation1);
    page.pageOne.setVisibility(View.VISIBLE);

    view.startAnimation(translateAnimation);
    view.setVisibility(View.GONE);
  }
}
