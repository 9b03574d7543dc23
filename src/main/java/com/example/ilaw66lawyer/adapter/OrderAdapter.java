/*
 * Lists pushed orders in item_main rows, each with its type, its question and the seconds left to
 * grab it. The grab button posts the saved lawyer id and the request id to grabOrder. An OK answer
 * opens PhoneAccessActivity with the request id under the extra "reque". After any answer that
 * reaches onSuccess, the order is removed from the list and the list redraws.
 */
package com.example.ilaw66lawyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.entity.Gettheorder;
import com.example.ilaw66lawyer.entity.Msg;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.ui.PhoneAccessActivity;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;
import com.example.ilaw66lawyer.widget.Toaster;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The orders on offer, each with its seconds left and a grab button. */
public class OrderAdapter extends BaseAdapter {
	private Context context;
	private List<Msg> list;

	public OrderAdapter(Context context, List<Msg> list) {
		this.context = context;
		this.list = list;
	}

	/** Drops the given order, when there is one, and redraws the list. */
	public void notifyDataSetChanged(List<Msg> list, Msg msg) {
		if (msg != null) {
			// List.remove(Object) drops the first element equal to msg, and Msg does not override
			// equals, so only this same object goes; the caller's list changes as well.
			list.remove(msg);
		}
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main, parent, false);
		}
		final Msg msg = list.get(position);
		final Gettheorder.Content content = msg.getTitle().getContent();
		((TextView) convertView.findViewById(R.id.main_leixin)).setText(content.getType());
		((TextView) convertView.findViewById(R.id.main_zixinleirong)).setText(content.getQuestion());
		((TextView) convertView.findViewById(R.id.ic_qiangdan)).setText((60 - msg.getPoor()) + "秒");
		// A fresh listener is set on every getView, replacing the one from the row's earlier use,
		// so a recycled row grabs the order it now shows.
		convertView.findViewById(R.id.lijiqiangdan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				grab(msg, content.getRequestId());
			}
		});
		return convertView;
	}

	private void grab(final Msg msg, final String requestId) {
		RequestParams params = new RequestParams();
		// Expects a user saved under user_info, since its id field is read straight from the
		// result.
		params.addBodyParameter("lawyerId", SharedPrefUtils.getObject("user_info", User.class).id);
		params.addBodyParameter("requestId", requestId);
		HttpUtils.post(AppConfig.grabOrder, params, new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					// The grab counts as won only when the body's data member is the string OK. A
					// missing data member throws JSONException, which is caught below.
					if (new JSONObject(response.result).getString("data").equals("OK")) {
						Toaster.show("请等待用户电话转入！");
						Intent intent = new Intent(context, PhoneAccessActivity.class);
						intent.putExtra("reque", requestId);
						context.startActivity(intent);
					} else {
						Toaster.show("抢单失败，订单已失效！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This also runs after a parse error, so once the server has answered the order
				// leaves the list. After onFailure the order stays, so the lawyer can try again.
				notifyDataSetChanged(list, msg);
			}

			@Override
			public void onFailure(String error, boolean catched) {
				Toaster.show("服务器正忙，请稍后重试...");
			}
		});
	}
}
