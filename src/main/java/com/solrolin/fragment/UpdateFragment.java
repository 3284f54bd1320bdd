/*
 * Dialog built on the dialog_wait layout with a single cancel button. Tapping the button shows a
 * long toast saying cancelling is under way. Nothing else happens here, and the dialog itself
 * stays open.
 */
package com.solrolin.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseDialogFragment;

public class UpdateFragment extends BaseDialogFragment implements View.OnClickListener{

	Button cancle=null;

	@Override
	protected void initView() {
		// The button is looked up in the inherited view field, so the layout must already be
		// inflated when initView runs.
		cancle=(Button)view.findViewById(R.id.dialog_cancel);
		cancle.setOnClickListener(this);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.dialog_wait;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.dialog_cancel:
			Toast.makeText(getActivity(), "正在取消", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
