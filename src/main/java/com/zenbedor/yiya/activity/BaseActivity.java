/*
 * Base screen that registers each activity for BaseApplication.quit and hides the title bar. It
 * then hands layout, view setup and clicks to five abstract hooks, which are called in a fixed
 * order.
 */
package com.zenbedor.yiya.activity;

import android.view.View;
import android.view.Window;

import com.zenbedor.yiya.BaseApplication;

import org.kymjs.kjframe.KJActivity;

public abstract class BaseActivity extends KJActivity {
	protected BaseApplication baseApplication;
	@Override
	public void setRootView() {
		baseApplication = BaseApplication.getInstance();
		BaseApplication.unDestroyActivityList.add(this);
		// Must come before setContentLayout, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentLayout();
	}

	@Override
	public void initWidget() {
		super.initWidget();
	
		// Subclasses rely on this order: before-logic, then initView, then after-logic.
		dealLogicBeforeInitView();
		initView();
		dealLogicAfterInitView();
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		setOnClick(v.getId());
	}
	
	/**
	 * 设置窗口显示
	 */
	public abstract void setContentLayout();
	/**
	 * 在initview前设置逻辑
	 */
	public abstract void dealLogicBeforeInitView();
	/**
	 * 初始化视图
	 */
	public abstract void initView();
	/**
	 * 在initview后设置逻辑
	 */
	public abstract void dealLogicAfterInitView();
	/**
	 * 设置点击事件
	 */
	public abstract void setOnClick(int id);	
	
	
	
}
