// Stand-in for the KJFrame library's activity base: setRootView, @BindView binding, initWidget, widgetClick.
package org.kymjs.kjframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.BindView;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		for (Class<?> c = getClass(); c != KJActivity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				BindView b = f.getAnnotation(BindView.class);
				if (b == null)
					continue;
				View v = findViewById(b.id());
				f.setAccessible(true);
				try {
					f.set(this, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (b.click())
					v.setOnClickListener(this);
			}
		}
		initWidget();
	}

	public abstract void setRootView();

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
