/*
 * Receives broadcasts from the push SDK and, when a payload arrives, parses it as JSON and opens
 * the screen that matches its NoticeType. Each branch that opens a screen first checks the shared
 * Util.TOKEN: an empty token shows a short toast and launches nothing. Types 1, 3, 4 and 5 differ
 * only in the target activity and the noticeType extra they send. Type 2 and any unknown type do
 * nothing.
 */
package com.ralneno.canshiguanapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ralneno.activity.HuoDongXiangQingActiVity;
import com.ralneno.activity.NewFenSiActiVity;
import com.ralneno.activity.NewLikeActiVity;
import com.ralneno.activity.NewMsgActiVity;
import com.ralneno.activity.NewTongZhiActiVity;
import com.ralneno.activity.XiangQingActiVity;
import com.ralneno.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 BroadcastReceiver, 用来接收来自 SDK 的intent
 */
public class PushDemoReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    Bundle bundle = intent.getExtras();
    // The int under "action" picks the branch. Only 10001 and 10002 have branches; any other value
    // falls to default and returns without effect.
    switch (bundle.getInt("action")) {

      case 10001:
        // 获取透传数据
        byte[] payload = bundle.getByteArray("payload");

        String taskid = bundle.getString("taskid");
        String messageid = bundle.getString("messageid");

        if (payload != null) {
          // The bytes are decoded with the platform default charset before being parsed as JSON.
          String data = new String(payload);
          try {
            JSONObject jsonObject = new JSONObject(data);
            // getString throws JSONException when a key is missing. So a payload without ServiceID
            // opens nothing, even for types that never use it, such as type 1.
            String getstr = jsonObject.getString("NoticeType");
            String serviceid=jsonObject.getString("ServiceID");
            if (getstr.equals("1")) {
              // Util.TOKEN is the static login token that the splash screen's login handlers fill.
              // While it is empty, this branch only shows a toast.
              if(Util.TOKEN.equals("")){
                Toast.makeText(context, "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();//没有登录，或登录超时
              }else{
              // Each intent carries its own type as the noticeType string extra, e.g. "1" here and
              // "3" for NewLikeActiVity.
              Intent nt = new Intent(context, NewTongZhiActiVity.class);
              nt.putExtra("noticeType", "1");
              nt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 防止在service中跳转失败
              context.startActivity(nt);
              }
            }else if (getstr.equals("2")) {
              // 类型2不做处理
            }else if (getstr.equals("3")) {
              if(Util.TOKEN.equals("")){
                Toast.makeText(context, "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();//没有登录，或登录超时
              }else{
              Intent nz = new Intent(context, NewLikeActiVity.class);
              nz.putExtra("noticeType", "3");
              nz.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 防止在service中跳转失败
              context.startActivity(nz);
              }
            }else if (getstr.equals("4")) {
              if(Util.TOKEN.equals("")){
                Toast.makeText(context, "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();//没有登录，或登录超时
              }else{
              Intent nm = new Intent(context, NewMsgActiVity.class);
              nm.putExtra("noticeType", "4");
              nm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 防止在service中跳转失败
              context.startActivity(nm);
              }
            }else if (getstr.equals("5")) {
              if(Util.TOKEN.equals("")){
                Toast.makeText(context, "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();//没有登录，或登录超时
              }else{
              Intent nf = new Intent(context, NewFenSiActiVity.class);
              nf.putExtra("noticeType", "5");
              nf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 防止在service中跳转失败
              context.startActivity(nf);
              }
            }else if (getstr.equals("6")) {
              if(Util.TOKEN.equals("")){
                Toast.makeText(context, "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();//没有登录，或登录超时
              }else{
              // Along with the card id, the current Util.USERID is passed as "id". Type 7 sends
              // only the ActivityID.
              Intent nf = new Intent(context, XiangQingActiVity.class);
              //6类型的ServiceID为卡片ID，7类型的ServiceID为活动ID
              nf.putExtra("CardID", serviceid);
              nf.putExtra("id", Util.USERID);
              nf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 防止在service中跳转失败
              context.startActivity(nf);
              }
            }else if (getstr.equals("7")) {
              if(Util.TOKEN.equals("")){
                Toast.makeText(context, "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();//没有登录，或登录超时
              }else{
                Intent nf = new Intent(context, HuoDongXiangQingActiVity.class);

                nf.putExtra("ActivityID", serviceid);
                nf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 防止在service中跳转失败
                context.startActivity(nf);
              }
            }

          } catch (JSONException e) {
            // Malformed JSON, or a missing NoticeType or ServiceID, is only logged, and the
            // broadcast ends with no navigation.
            e.printStackTrace();
          }
        }
        break;

      case 10002:
        // 获取ClientID(CID)
        String cid = bundle.getString("clientid");
        break;

      default:
        break;

    }
  }

}
