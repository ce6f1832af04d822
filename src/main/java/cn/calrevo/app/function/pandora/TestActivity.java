/*
 * Reuses the pandora_sel layout and attaches a TouchActionLogListener, a ClickLogListener and a
 * LongClickLogListener, held in public fields, to its random button.
 */
package cn.calrevo.app.function.pandora;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;

public class TestActivity extends BaseActivity{
	
	private Button randomButton;
	public View.OnTouchListener touchListener = new TouchActionLogListener(this);
	public View.OnClickListener clickListener = new ClickLogListener(this);
	public View.OnLongClickListener longClickListener = new LongClickLogListener(this);
	
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.pandora_sel);
	    // The cast assumes randomBtn in pandora_sel is a Button; any other view type throws
	    // ClassCastException here.
	    randomButton=(Button)findViewById(R.id.randomBtn);
	    randomButton.setOnTouchListener(touchListener);
	    randomButton.setOnClickListener(clickListener);
	    randomButton.setOnLongClickListener(longClickListener);
	  }

}
