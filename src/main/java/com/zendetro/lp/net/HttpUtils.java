/*
 * Wraps each server call of the app in a static method that posts form parameters with a fresh
 * AsyncHttpClient and reports the outcome to a caller's Handler as Message codes. Success
 * callbacks either parse the JSON body here with org.json and Gson into bean lists, or pass the
 * raw body to GsonUtils, which reports to the same Handler. Paged list calls first run isshow,
 * which reads the total from the body and turns the XListView's pull-to-load on or off by
 * comparing the page count with the requested page. Most methods show a toast through the caller's
 * CommonUtil on failure, and most list calls then send what 2 when the refresh type is 0 and what
 * 3 otherwise.
 */
package com.zendetro.lp.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zendetro.base.util.LogUtil;
import com.zendetro.lp.bean.Pics;
import com.zendetro.lp.bean.RaidersEnetiy;
import com.zendetro.lp.bean.RecommendedEntiy;
import com.zendetro.lp.bean.SearchEnetiy;
import com.zendetro.lp.bean.TravelNoteBean;
import com.zendetro.lp.bean.YuleEnetiy;
import com.zendetro.lp.bean.common.BaseResponse;
import com.zendetro.lp.json.GsonUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so each request keeps its state only in its own callback and the parameters it
 * captured.
 */
public class HttpUtils {

	/*
	 * 推荐景区listgeson
	 */

	public static void PostRecommended(final Handler handler, final String page,final String url, final int refshType,final CommonUtil commonUtil,final XListView in_listrefsh) {

		
		// A new client is built per call, so requests share no connection settings; the anonymous
		// callback keeps the final handler, page and list view until the response arrives.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams mapParams = new RequestParams();
		
		// page is put even when empty; isshow later treats an empty page as page 1 and otherwise
		// parses it as an integer.
		mapParams.put("page", page);

		client.post(url, mapParams, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				List<RecommendedEntiy> list = new ArrayList<>();
				try {
					// isshow runs before parsing so the load-more state follows the server total;
					// if the body is not JSON it throws, and the catch below ends the callback
					// with no message sent.
					isshow(responseString, page, commonUtil, in_listrefsh);
					JSONObject obj = new JSONObject(responseString);
					// result holds a JSON array that is read as text and parsed again; a missing
					// result key throws JSONException, so the handler gets nothing.
					JSONArray jsArray = new JSONArray(obj.getString("result"));
					if (jsArray.length() != 0) {
						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject js = jsArray.optJSONObject(i);
							RecommendedEntiy entiy = new RecommendedEntiy();
							// Each getString throws on a missing key, so one incomplete item
							// aborts the whole list and nothing reaches the handler.
							entiy.setId(js.getString("id"));
							entiy.setPrice(js.getString("price"));
							entiy.setReserveOne(js.getString("reserveOne"));
							entiy.setSubjectname(js.getString("subjectname"));
							// pics is itself JSON array text, which getlist turns into Pics
							// objects with absolute image URLs.
							entiy.setPiclist(getlist(js.getString("pics")));					
							list.add(entiy);
						}
						// The parsed list travels in msg.obj with what set to the caller's
						// refshType, so the handler tells a refresh from a load-more by that code.
						if(list.size()!=0){
							Message msg = Message.obtain();
							msg.obj = list;
							msg.what = refshType;
							handler.sendMessage(msg);
						}else{
							Message.obtain(handler, 7).sendToTarget();
						}
					} else {
						// An empty result array sends what 4 instead of a list.
						Message.obtain(handler, 4).sendToTarget();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.shortToast("网络异常");
				if (responseString != null) {
					LogUtil.e("onFailure", responseString);
				}
				// refshType 0 sends what 2; any other value first stops the load-more footer and
				// then sends what 3.
				if (refshType == 0) {
					Message.obtain(handler, 2).sendToTarget();
				} else {
					in_listrefsh.stopLoadMore();
					Message.obtain(handler, 3).sendToTarget();
				}
			}
		});
	}
	//******************pics************
	public static List<Pics>getlist(String json)throws JSONException{
		JSONArray jsArray = new JSONArray(json);
		List<Pics>lists=new ArrayList<Pics>();
		if (jsArray.length()!=0) {
			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject js = jsArray.optJSONObject(i);
			String urls = "http://" + Constants.IP + "/lply/" + js.getString("url");
			String id=js.getString("id");
			Pics pic=new Pics();
			pic.setUrl(urls);
			pic.setId(id);
			lists.add(pic);
			}
			
		}
       return lists;
	}
	
	public void send(HttpRequest.HttpMethod httpGet, String url,
			RequestCallBack<String> requestCallBack) {
	}

	/*
	 * 旅游信息gson
	 */
	public static void Postinformationgson(final Handler handler, final String url, String type, String row,
			final int gettype, final String page, final CommonUtil commonUtil, XListView view) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("type", type);
		// An empty page or row is left out of the request rather than sent as an empty value; type
		// is always added.
		if (!"".equals(page)) {
			params.put("page", page);
		}
		if (!"".equals(row)) {
			params.put("row", row);
		}
		LogUtil.i("info", url + params.toString());
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Nothing is parsed here; the raw body goes to GsonUtils.getlist, which reports to
				// the handler using gettype.
				GsonUtils.getlist(handler, responseString, gettype);
				LogUtil.i("info", responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.shortToast("网络异常");
				LogUtil.i("info", throwable + "");
				// what 7 is sent only when the failure carries no body; a failure with a body only
				// shows the toast.
				if (responseString == null) {
					Message.obtain(handler, 7).sendToTarget();
				}
			}
		});
	}

	/*
	 * 游记gson
	 */
	public static void Posttravelnotegson(final Handler handler, final String url, String row, final int gettype,
			final String page, final CommonUtil commonUtil, XListView view) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Same request shape as the travel information call but without a type parameter; an empty
		// page or row is left out.
		if (!"".equals(page)) {
			params.put("page", page);
		}
		if (!"".equals(row)) {
			params.put("row", row);
		}
		LogUtil.i("info", url + params.toString());
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Parsing and the handler message are left to GsonUtils.getlist with the caller's
				// gettype.
				GsonUtils.getlist(handler, responseString, gettype);
				LogUtil.i("info", responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.shortToast("网络异常");
				LogUtil.i("info", throwable + "");
				if (responseString == null) {
					Message.obtain(handler, 7).sendToTarget();
				}
			}
		});
	}

	/*
	 * 获取景区游记
	 */

	public static void PostTravellistGson(final Handler handler, final String url, final String page, final int type, final CommonUtil commonUtil,
			final XListView in_listrefsh) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("page", page);
		client.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// isshow sets the load-more state first; a non-JSON body makes it throw and
					// skips the rest of the callback.
					isshow(responseString, page, commonUtil, in_listrefsh);
					JSONObject jsonObject = new JSONObject(responseString);
					String msg = jsonObject.getString("msg");
					// S000 in msg marks success; any other code shows a request-failed toast and
					// sends nothing to the handler.
					if ("S000".equals(msg)) {
						JSONObject obj = new JSONObject(responseString);
						JSONArray jsArray = new JSONArray(obj.getString("result"));
						List<TravelNoteBean> list = new ArrayList<>();
						for (int i = 0; i < jsArray.length(); i++) {
							// Each array element is turned back into text and mapped onto a
							// TravelNoteBean by Gson.
							TravelNoteBean bean = new Gson().fromJson(jsArray.getString(i),TravelNoteBean.class);
							list.add(bean);
						}
						// Unlike the recommended list, the list is sent even when empty, with what
						// set to type.
						Message.obtain(handler, type, list).sendToTarget();
					} else {
						commonUtil.shortToast("请求失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.shortToast("网络异常");
				// On failure only the load-more footer is stopped; the handler gets no message.
				in_listrefsh.stopLoadMore();
				LogUtil.e("info", responseString+" ");
			}
		});
	}

	/*
	 * 旅游信息（活动）gson
	 */
	public static void PostHdinformationgson(final Handler handler, final String url, String type, String row,
			final int gettype, final String page, final CommonUtil commonUtil, XListView view) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Built like the travel information request, but the body then goes to GsonUtils.getHdlist
		// rather than getlist.
		params.add("type", type);
		if (!"".equals(page)) {
			params.put("page", page);
		}
		if (!"".equals(row)) {
			params.put("row", row);
		}
		LogUtil.i("info", url + params.toString());
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				GsonUtils.getHdlist(handler, responseString, gettype);
				LogUtil.i("info", responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.shortToast("网络异常");
				LogUtil.i("info", throwable + "");
				if (responseString == null) {
					Message.obtain(handler, 7).sendToTarget();
				}
			}
		});
	}

	/*
	 * 旅游信息Dea
	 */
	public static void PostInfoDeaGson(final Handler handler, String url, final String id, final CommonUtil commonUtil) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Detail requests send only the id; the body is handed to GsonUtils.getdeslist with code
		// 0.
		params.put("id", id);
		LogUtil.i("info", url + params.toString());
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(responseString);
				GsonUtils.getdeslist(handler, responseString, 0);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// On failure commonUtil is dismissed and a toast shown; the handler gets no
				// message, so the caller gets no signal through it.
				commonUtil.dismiss();
				commonUtil.shortToast("网络异常");
			}
		});
	}

	/*
	 * 活动信息Dea
	 */
	public static void PostHdInfoDeaGson(final Handler handler, String url, final String id, final CommonUtil commonUtil) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		LogUtil.i("info", url + params.toString());
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(responseString);
				// Same as the travel information detail call but parsed by GsonUtils.getHddeslist.
				GsonUtils.getHddeslist(handler, responseString, 0);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				commonUtil.dismiss();
				commonUtil.shortToast("网络异常");
			}
		});
	}

	/*
	 * 获取细类
	 */
	public static void PostLongjialeListGson(final Handler handler, String url, final CommonUtil commonUtil) {
		AsyncHttpClient client = new AsyncHttpClient();

		// No parameters are posted; the whole body goes to GsonUtils.getLongjialeid with code 0.
		client.post(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(responseString);
				GsonUtils.getLongjialeid(handler, responseString, 0);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				commonUtil.shortToast("网络异常");
			}
		});
	}

	/*
	 * 获取景区area
	 */
	public static void PostLongpaoEareObjectGson(final Handler handler, String url, final CommonUtil commonUtil) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					String msg = jsonObject.getString("msg");
					// Only a body whose msg is S000 reaches GsonUtils.getLongpaoEareObject; other
					// codes and non-JSON bodies end without any message or toast.
					if ("S000".equals(msg)) {
						GsonUtils.getLongpaoEareObject(handler, responseString, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				commonUtil.shortToast("网络异常");
			}
		});
	}

	/*
	 * 获取infolist
	 */

	public static void PostInfolistGson(final Handler handler, final String url, final String page, final int type, final String typeValue,
			final int restType, final CommonUtil commonUtil, final XListView in_listrefsh) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("page", page);
		if (!"".equals(typeValue)) {
			params.put("type", typeValue);
		}

		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Here a JSONException from isshow is caught on its own, so the body is still
				// handed to GsonUtils even when the load-more check fails.
				try {
					isshow(responseString, page, commonUtil, in_listrefsh);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// restType picks the parser: 1 uses GsonUtils.getlist, 2 uses getRaiidListe; any
				// other value parses nothing and sends no message.
				switch (restType) {
				case 1:
					GsonUtils.getlist(handler, responseString, type);
					break;
				case 2:
					GsonUtils.getRaiidListe(handler, responseString, type);
					break;
				default:
					break;
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.shortToast("网络异常");
				in_listrefsh.stopLoadMore();
				LogUtil.e("info", responseString+" ");
			}
		});
	}

	/*
	 * 景区详情Gson
	 */
	public static void PostRaidGson(final Handler handler, String url, final String id, final Context context, final CommonUtil commonUtil) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// An empty id is left out of the request.
		if (!"".equals(id)) {
			params.put("id", id);
		}
		LogUtil.i("urL", url + params.toString());
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					String msg = jsonObject.getString("msg");
					if ("S000".equals(msg)) {
						// On success the parsed object is reported with code 1, whatever the
						// caller passed.
						GsonUtils.getRaiidObject(handler, responseString, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.dismiss();
				commonUtil.shortToast("网络异常");
				if (responseString != null) {
					LogUtil.e("onFailure", responseString);
					new CommonUtil(context).shortToast("网络异常");
				}
				// Whatever the failure, what 3 is sent after the toasts.
				Message.obtain(handler, 3).sendToTarget();
			}
		});
	}

	/*
	 * 景区list
	 */
	public static void PostRaiderListGson(final Handler handler, String url, String name, final String page, final String type,
			final int Refsshtype, final Context context, final int code, final CommonUtil commonUtil, final XListView in_listrefsh) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// type and name are sent only when non-empty; page is always sent and is read again by
		// isshow.
		if (!"".equals(type)) {
			params.put("type", type);
		}
		if (!"".equals(name)) {
			params.put("name", name);
		}
		params.put("page", page);
		LogUtil.i("urL", url + params.toString());
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					System.out.println("======="+responseString);
					isshow(responseString, page, commonUtil, in_listrefsh);
					JSONObject jsonObject = new JSONObject(responseString);
					// total is read as a string, so a numeric 0 in the JSON compares equal to "0"
					// and leads to what 4 instead of parsing.
					String total = jsonObject.getString("total");
					if (!"0".equals(total)) {
						// code chooses the parser: 0 parses here or falls back to getRaiidListe
						// depending on type, 5 and 6 both use getTechanListe, 7 uses getRaiidListe
						// and 1 uses getRaiidaccommodation; other codes send nothing.
						switch (code) {
						case 0:
							// With an empty type the result array is mapped to RaidersEnetiy here;
							// a non-empty type goes to GsonUtils.getRaiidListe.
							if ("".equals(type) && !"2".equals(type)) {
								List<RaidersEnetiy> list = new ArrayList<>();
								JSONObject obj = new JSONObject(responseString);
								JSONArray jsArray = new JSONArray(obj.getString("result"));
								for (int i = 0; i < jsArray.length(); i++) {
									RaidersEnetiy bean = new Gson().fromJson(jsArray.getString(i),
											RaidersEnetiy.class);
									list.add(bean);
								}
								if(list.size()!=0){
									Message msg = Message.obtain();
									msg.obj = list;
									msg.what = Refsshtype;
									handler.sendMessage(msg);
								}else{
									Message.obtain(handler, 7).sendToTarget();
								}
							} else {
								GsonUtils.getRaiidListe(handler, responseString, Refsshtype);
							}

							break;
						case 5:
							GsonUtils.getTechanListe(handler, responseString, Refsshtype);
							break;
						case 6:
							GsonUtils.getTechanListe(handler, responseString, Refsshtype);
							break;
						case 7:
							GsonUtils.getRaiidListe(handler, responseString, Refsshtype);
							break;
						case 1:
							GsonUtils.getRaiidaccommodation(handler, responseString, Refsshtype);
							break;
						default:
							break;
						}
					}else {
						Message.obtain(handler, 4).sendToTarget();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// stopLoadMore("") runs in finally, so the footer stops after a parsed list, a
					// zero total and a parse failure alike.
					in_listrefsh.stopLoadMore("");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The failure toast shows only when the failure has a body; the what 2 or 3
				// message is sent either way.
				if (responseString != null) {
					LogUtil.e("onFailure", responseString);
					new CommonUtil(context).shortToast("网络异常");
				}
				if (Refsshtype == 0) {
					Message.obtain(handler, 2).sendToTarget();
				} else {
					Message.obtain(handler, 3).sendToTarget();
				}
			}
		});
	}

	/*
	 * 订单list
	 */

	public static void PostOrderListGson(final Handler handler, String url, String customer, final String page, final int Refsshtype,
			final Context context, final int code, final CommonUtil commonUtil, final XListView in_listrefsh) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Empty page and customer are omitted; isshow then counts it as the first page.
		if (!"".equals(page)) {
			params.put("page", page);
		}
		if (!"".equals(customer)) {
			params.put("customer", customer);
		}
		LogUtil.d("urL", url + params.toString());
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// dismiss runs first on success too, before any parsing that might throw.
				commonUtil.dismiss();
				LogUtil.e("json", responseString);
				try {
					isshow(responseString, page, commonUtil, in_listrefsh);
					JSONObject jsonObject = new JSONObject(responseString);
					String msg = jsonObject.getString("msg");
					// A msg other than S000 sends nothing; S000 with a total of "0" sends what 4.
					if ("S000".equals(msg)) {
						JSONObject obj = new JSONObject(responseString);
						String total = obj.getString("total");
						if (!"0".equals(total)) {
							// code 1, 2 and 3 pick GsonUtils.getOrderList, getOrderShoppingList
							// and getOrderTicketList in turn; any other value sends nothing.
							switch (code) {
							case 1:
								GsonUtils.getOrderList(handler, responseString, Refsshtype);
								break;
							case 2:
								GsonUtils.getOrderShoppingList(handler, responseString, Refsshtype);
								break;
							case 3:
								GsonUtils.getOrderTicketList(handler, responseString, Refsshtype);
								break;
							default:
								break;
							}
						} else {
							Message.obtain(handler, 4).sendToTarget();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					in_listrefsh.stopLoadMore("");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.dismiss();
				commonUtil.shortToast("网络异常");
				if (responseString != null) {
					LogUtil.e("onFailure", responseString);
					new CommonUtil(context).shortToast("网络异常");
				}
				if (Refsshtype == 0) {
					Message.obtain(handler, 2).sendToTarget();
				} else {
					Message.obtain(handler, 3).sendToTarget();
				}
			}
		});
	}

	/*
	 * 订单list（按状态）
	 */

	public static void PostOrderListGson2(final Handler handler, String url, String customer, final String page, String status,
			final int Refsshtype, final Context context, final int code, final CommonUtil commonUtil, final XListView in_listrefsh) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Empty page, customer and status are omitted; isshow then counts it as the first page.
		if (!"".equals(page)) {
			params.put("page", page);
		}
		if (!"".equals(customer)) {
			params.put("customer", customer);
		}
		if (!"".equals(status)) {
			params.put("status", status);
		}
		LogUtil.d("urL", url + params.toString());
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				commonUtil.dismiss();
				LogUtil.e("json", responseString);
				try {
					isshow(responseString, page, commonUtil, in_listrefsh);
					JSONObject jsonObject = new JSONObject(responseString);
					String msg = jsonObject.getString("msg");
					// Here a msg other than S000 only adds a request-failed toast; the total check
					// and parsing still run afterwards.
					if (!"S000".equals(msg)) {
						commonUtil.shortToast("请求失败");
					}
					JSONObject obj = new JSONObject(responseString);
					String total = obj.getString("total");
					if (!"0".equals(total)) {
						switch (code) {
						case 1:
							GsonUtils.getOrderList(handler, responseString, Refsshtype);
							break;
						case 2:
							GsonUtils.getOrderShoppingList(handler, responseString, Refsshtype);
							break;
						case 3:
							GsonUtils.getOrderTicketList(handler, responseString, Refsshtype);
							break;
						default:
							break;
						}
					} else {
						Message.obtain(handler, 4).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					in_listrefsh.stopLoadMore("");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.dismiss();
				// No toast through commonUtil here; one appears only when the failure carries a
				// body.
				if (responseString != null) {
					LogUtil.e("onFailure", responseString);
					new CommonUtil(context).shortToast("网络异常");
				}
				if (Refsshtype == 0) {
					Message.obtain(handler, 2).sendToTarget();
				} else {
					Message.obtain(handler, 3).sendToTarget();
				}
			}
		});
	}

	/*
	 * 判断是否显示上拉加载
	 */
	public static void isshow(String json, String page, CommonUtil commonUtil, XListView in_listrefsh)
			throws JSONException {
		// Decides whether the list view may load more: it reads total from the body, works out the
		// page count and compares it with the page just requested. A zero total, or a null result
		// from Gson, turns pull-to-refresh off, stops refreshing and shows a no-data toast
		// instead.
		BaseResponse baseResponse;
		try {
			baseResponse = new Gson().fromJson(json, BaseResponse.class);
		} catch (JsonParseException e) {// 不是JSON的回复（如错误页）按JSONException交给调用方
			throw new JSONException(e.getMessage());
		}
		if (baseResponse != null && baseResponse.getTotal() != 0) {
			int total = baseResponse.getTotal();
			// Ceiling division: with a page size of 10 and a total of 25, 25 / 10 is 2 and the
			// remainder 5 adds 1, giving 3 pages; a total of 20 gives exactly 2.
			int totalPages = total / Constants.PAGE_SIZE + (total % Constants.PAGE_SIZE == 0 ? 0 : 1);
			// An empty page was not sent, so the server answered its first page. Otherwise page must
			// be a decimal integer. On the last page or beyond, loading more is switched off.
			if (totalPages <= ("".equals(page) ? 1 : Integer.parseInt(page))) {
				// Continuing that example, page "3" switches pull-to-load off, while page "2"
				// shows it so the user can reach page 3.
				in_listrefsh.disablePullLoad();
			} else {
				in_listrefsh.showPullLoad();
			}
		} else {
			// Refresh is turned off along with stopping it, so an empty list cannot be pulled to
			// refresh from here on.
			in_listrefsh.disablePullRefreash();
			in_listrefsh.stopRefresh();
			commonUtil.shortToast("没有数据");
		}
	}

	/*
	 * 图片list
	 */
	public static void PostPicListGson(final Handler handler, String url, String scenicAreaName, final String page,
			final int Refsshtype, final Context context, final CommonUtil commonUtil, final XListView in_listrefsh) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The name is sent under the key scenicareaname only when non-empty; page is always sent.
		if (!"".equals(scenicAreaName)) {
			params.put("scenicareaname", scenicAreaName);
		}
		params.put("page", page);
		LogUtil.i("urL", url + params.toString());
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					isshow(responseString, page, commonUtil, in_listrefsh);
					JSONObject jsonObject = new JSONObject(responseString);
					String total = jsonObject.getString("total");
					if (!"0".equals(total)) {
						// A non-zero total hands the body to GsonUtils.getPicListe; a total of "0"
						// sends what 4.
						GsonUtils.getPicListe(handler, responseString, Refsshtype);
					} else {
						Message.obtain(handler, 4).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					in_listrefsh.stopLoadMore("");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.shortToast("网络异常");
				if (responseString != null) {
					LogUtil.e("onFailure", responseString);
					new CommonUtil(context).shortToast("网络异常");
				}
				if (Refsshtype == 0) {
					Message.obtain(handler, 2).sendToTarget();
				} else {
					Message.obtain(handler, 3).sendToTarget();
				}
			}
		});
	}

	/*
	 * 娱乐list
	 */

	public static void PostYuleListGson(final Handler handler, String url, final String name, final String page,
			final int Refsshtype, final Context context, final int code, final CommonUtil commonUtil, final XListView in_listrefsh) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// name is left out when empty; page is always sent and later checked by isshow.
		if (!"".equals(name)) {
			params.put("name", name);
		}
		params.put("page", page);
		LogUtil.i("urL", url + params.toString());
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					isshow(responseString, page, commonUtil, in_listrefsh);
					JSONObject jsonObject = new JSONObject(responseString);
					String total = jsonObject.getString("total");
					// Unlike the other lists, a total of "0" sends no what 4; only a non-zero
					// total leads to a handler message.
					if (!"0".equals(total)) {
						List<YuleEnetiy> list = new ArrayList<>();
						JSONObject obj = new JSONObject(responseString);
						JSONArray jsArray = new JSONArray(obj.getString("result"));
						for (int i = 0; i < jsArray.length(); i++) {
							YuleEnetiy bean = new Gson().fromJson(jsArray.getString(i), YuleEnetiy.class);
							list.add(bean);
						}
						// A non-empty list is sent with what Refsshtype; an empty result array
						// sends what 7.
						if(list.size()!=0){
							Message msg = Message.obtain();
							msg.obj = list;
							msg.what = Refsshtype;
							handler.sendMessage(msg);
						}else{
							Message.obtain(handler, 7).sendToTarget();
						}	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					in_listrefsh.stopLoadMore("");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.shortToast("网络异常");
				if (responseString != null) {
					LogUtil.e("onFailure", responseString);
					new CommonUtil(context).shortToast("网络异常");
				}
				if (Refsshtype == 0) {
					Message.obtain(handler, 2).sendToTarget();
				} else {
					Message.obtain(handler, 3).sendToTarget();
				}
			}
		});
	}

	/*
	 * search list
	 */

	public static void PostSearchListGson(final Handler handler, String url, final String name, final String page,
			final int Refsshtype, final Context context, final int code, final CommonUtil commonUtil, final XListView in_listrefsh) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// page is always sent, although the success path here never passes it to isshow.
		if (!"".equals(name)) {
			params.put("name", name);
		}
		params.put("page", page);
		LogUtil.i("urL", url + params.toString());
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// Search skips isshow and stopLoadMore, so the list view's load-more state is
					// left as it was; the result array is mapped to SearchEnetiy and sent with
					// what Refsshtype, or what 7 when empty.
					List<SearchEnetiy> list = new ArrayList<>();
					JSONObject obj = new JSONObject(responseString);
					JSONArray jsArray = new JSONArray(obj.getString("result"));
					for (int i = 0; i < jsArray.length(); i++) {
						SearchEnetiy bean = new Gson().fromJson(jsArray.getString(i), SearchEnetiy.class);
						list.add(bean);
					}
					if(list.size()!=0){
						Message msg = Message.obtain();
						msg.obj = list;
						msg.what = Refsshtype;
						handler.sendMessage(msg);
					}else{
						Message.obtain(handler, 7).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				commonUtil.shortToast("网络异常");
				if (responseString != null) {
					LogUtil.e("onFailure", responseString);
					new CommonUtil(context).shortToast("网络异常");
				}
				if (Refsshtype == 0) {
					Message.obtain(handler, 2).sendToTarget();
				} else {
					Message.obtain(handler, 3).sendToTarget();
				}
			}
		});
	}
}
