/*
 * Keeps a stack of pages and a FrameLayout holding each page's view full-size in push order, so
 * the last pushed view is drawn on top and is the current page. List and container children stay
 * index-aligned, which popPage relies on; this holds only while views enter the container through
 * pushPage.
 */
package com.evrera.pay.view;

import android.view.View;
import android.widget.FrameLayout;

import com.evrera.pay.sdk.UmfPayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容页面的栈操作类
 *
 */
public class PageController {

	private FrameLayout container;
	private List pages;

	public PageController(UmfPayActivity activity) {
		this.container = new FrameLayout(activity);
		this.pages = new ArrayList();
	}

	public synchronized void pushPage(IPage page) {
		pages.add(page);
		View pageView = page.createContentView();
		FrameLayout.LayoutParams pageLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		container.addView(pageView, pageLp);
	}

	public synchronized void popPage(IPage page) {
		int index = pages.indexOf(page);
		// Popping a page that is not on the stack does nothing.
		if (index != -1) {
			pages.remove(index);
			container.removeViewAt(index);
		}
	}

	public synchronized IPage getCurrentPage() {
		// An empty stack gives null.
		if (!pages.isEmpty()) {
			return (IPage) pages.get(pages.size() - 1);
		} else {
			return null;
		}
	}

	public View getRootView() {
		return container;
	}
}
