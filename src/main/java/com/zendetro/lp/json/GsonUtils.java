/*
 * Parses JSON responses from the server into bean objects and, in most methods, hands the result
 * to a Handler as a Message instead of returning it. Each top-level parser reads its payload from
 * the "result" key, mostly by taking it as a string and re-parsing it as an array or object.
 * Listing methods post the caller's msg code with the built list, or NODATA or NOREG_CODE when
 * nothing was built. Detail methods post a single bean. Image paths become full URLs by prefixing
 * LPLY_HOST_NAME, and the helpers imglist, imgPiclist and getrest parse nested arrays for the
 * larger parsers, letting JSONException propagate up to them.
 */
package com.zendetro.lp.json;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zendetro.lp.bean.BaiduSurrounding;
import com.zendetro.lp.bean.InformationEnetiy;
import com.zendetro.lp.bean.LongjialeEnetiy;
import com.zendetro.lp.bean.LongpaoEareEnetiy;
import com.zendetro.lp.bean.OrderBean;
import com.zendetro.lp.bean.OrderShoppingBean;
import com.zendetro.lp.bean.Pics;
import com.zendetro.lp.bean.RaidersEnetiy;
import com.zendetro.lp.bean.RestList;
import com.zendetro.lp.bean.ScenicSpotsEntiy;
import com.zendetro.lp.bean.TicketOrderBean;
import com.zendetro.lp.bean.common.Pic;
import com.zendetro.lp.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no mutable state: every method works only on its arguments and the static constants, and
 * results reach callers either as Handler messages or as return values.
 */
public class GsonUtils {
	// 图片地址前缀
	private static final String LPLY_HOST_NAME = "http://" + Constants.IP + "/lply/";
	// 无数据时发送的消息
	private static final int NODATA = 7;
	// 结果数组为空时发送的消息
	private static final int NOREG_CODE = 4;

	/**
	 * 第一页数据解析
	 */
	public static void getlist(Handler mainHandler, String jsonString,int msg) {
		List<InformationEnetiy> datas = new ArrayList<InformationEnetiy>();
		try {
			// getString coerces the "result" value to text, so this accepts either a JSON array or
			// a string holding one. A missing "result" throws, and the catch turns that into a
			// NODATA message.
			JSONArray array = new JSONArray(new JSONObject(jsonString)
					.getString("result"));
			datas.clear();
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					// Elements are expected to be objects; optJSONObject returns null for any
					// element that is not one.
					JSONObject map = array.optJSONObject(i);
					InformationEnetiy techan = new InformationEnetiy();
					// id, title, backup, time and place are each optional; a missing key just
					// leaves that bean field unset, and backup is stored as the content.
					if (map.has("id"))
						techan.setId(map.getString("id"));
					if (map.has("title"))
						techan.setTitle(map.getString("title"));
					if (map.has("backup"))
						techan.setContent(map.getString("backup"));
					// imgList is read without a has check, so one element lacking it throws, and
					// the catch then discards every element already parsed and posts NODATA.
					JSONArray	jsonArray= new JSONArray(new JSONObject(array.getString(i)).getString("imgList"));
						List<String> imgurllist = new ArrayList<String>();
						for(int j=0;j<jsonArray.length();j++)
						{
							// Each image entry must carry "url"; a value such as "a.jpg" becomes
							// LPLY_HOST_NAME followed directly by "a.jpg", with no separator
							// added.
							imgurllist.add(LPLY_HOST_NAME+ new JSONObject(jsonArray.getString(j)).getString("url"));
						}
					if (map.has("time"))
						techan.setTime(map.getString("time"));
					if (map.has("place"))
						techan.setPlace(map.getString("place"));
					techan.setImgurllist(imgurllist);
					datas.add(techan);
				}
			}
			// The list travels as the message's obj under the caller's msg code. NODATA is posted
			// without obj, which here happens when "result" was an empty array.
			if (datas.size() != 0)
				Message.obtain(mainHandler, msg, datas).sendToTarget();
			else
				Message.obtain(mainHandler, NODATA).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure still notifies the handler, so callers of this method always get
			// exactly one message.
			Message.obtain(mainHandler, NODATA).sendToTarget();
		}
	}

	/**
	 * 第一页数据解析
	 */
	public static void getHdlist(Handler mainHandler, String jsonString,int msg) {
		// Same element layout, same optional keys and same msg/NODATA rules as getlist, including
		// posting NODATA from the catch.
		List<InformationEnetiy> datas = new ArrayList<InformationEnetiy>();
		try {
			JSONArray array = new JSONArray(new JSONObject(jsonString)
					.getString("result"));
			datas.clear();
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject map = array.optJSONObject(i);
					InformationEnetiy techan = new InformationEnetiy();
					if (map.has("id"))
						techan.setId(map.getString("id"));
					if (map.has("title"))
						techan.setTitle(map.getString("title"));
					if (map.has("backup"))
						techan.setContent(map.getString("backup"));
					JSONArray	jsonArray= new JSONArray(new JSONObject(array.getString(i)).getString("imgList"));
						List<String> imgurllist = new ArrayList<String>();
						for(int j=0;j<jsonArray.length();j++)
						{
							imgurllist.add(LPLY_HOST_NAME+ new JSONObject(jsonArray.getString(j)).getString("url"));
						}
					if (map.has("time"))
						techan.setTime(map.getString("time"));
					if (map.has("place"))
						techan.setPlace(map.getString("place"));
					techan.setImgurllist(imgurllist);
					datas.add(techan);
				}
			}
			if (datas.size() != 0)
				Message.obtain(mainHandler, msg, datas).sendToTarget();
			else
				Message.obtain(mainHandler, NODATA).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
			Message.obtain(mainHandler, NODATA).sendToTarget();
		}
	}

	// 详情页解析
	public static void getdeslist(Handler mainHandler, String jsonString,int msg) {
		List<InformationEnetiy> mlist = new ArrayList<InformationEnetiy>();
		try {
			mlist.clear();
			// Here "result" holds one object, not an array. Its "id" and "imgList" are required,
			// while title, name, backup, time and place are optional.
			JSONObject jsonObject = new JSONObject(new JSONObject(jsonString)
					.getString("result"));
			InformationEnetiy techan = new InformationEnetiy();
			techan.setId(jsonObject.getString("id"));
			if (jsonObject.has("title"))
				techan.setTitle(jsonObject.getString("title"));
			if (jsonObject.has("name"))
				techan.setName(jsonObject.getString("name"));
			if (jsonObject.has("backup"))
				techan.setContent(jsonObject.getString("backup"));
			JSONArray array=new JSONArray(jsonObject.getString("imgList"));
			List<String> imgurllist = new ArrayList<String>();
			for(int i=0;i<array.length();i++)
			{
				imgurllist.add(LPLY_HOST_NAME+ new JSONObject(array.getString(i)).getString("url"));
			}
			if (jsonObject.has("time"))
				techan.setTime(jsonObject.getString("time"));
			if (jsonObject.has("place"))
				techan.setPlace(jsonObject.getString("place"));
			techan.setImgurllist(imgurllist);
			// The single bean is posted as obj directly, not wrapped in a list, so the receiving
			// handler must cast to the bean type.
			Message.obtain(mainHandler, msg, techan).sendToTarget();
		} catch (JSONException e) {
			// On a parse failure nothing is posted, so the handler receives no message at all for
			// this request.
			e.printStackTrace();
		}
	}

	// 详情页解析
	public static void getHddeslist(Handler mainHandler, String jsonString,int msg) {
		// Follows the same steps as getdeslist: one object under "result", required id and
		// imgList, and no message when parsing fails.
		List<InformationEnetiy> mlist = new ArrayList<InformationEnetiy>();
		try {
			mlist.clear();
			JSONObject jsonObject = new JSONObject(new JSONObject(jsonString)
					.getString("result"));
			InformationEnetiy techan = new InformationEnetiy();
			techan.setId(jsonObject.getString("id"));
			if (jsonObject.has("title"))
				techan.setTitle(jsonObject.getString("title"));
			if (jsonObject.has("name"))
				techan.setName(jsonObject.getString("name"));
			if (jsonObject.has("backup"))
				techan.setContent(jsonObject.getString("backup"));
			JSONArray array=new JSONArray(jsonObject.getString("imgList"));
			List<String> imgurllist = new ArrayList<String>();
			for(int i=0;i<array.length();i++)
			{
				imgurllist.add(LPLY_HOST_NAME+ new JSONObject(array.getString(i)).getString("url"));
			}
			if (jsonObject.has("time"))
				techan.setTime(jsonObject.getString("time"));
			if (jsonObject.has("place"))
				techan.setPlace(jsonObject.getString("place"));
			techan.setImgurllist(imgurllist);
			Message.obtain(mainHandler, msg, techan).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取路线id  景点名称
	 */

	public static void getLongjialeid(Handler mainHandler, String jsonString,int msg) {
		List<LongjialeEnetiy> datas = new ArrayList<LongjialeEnetiy>();
		try {
			JSONArray array = new JSONArray(new JSONObject(jsonString)
					.getString("result"));
			// An empty array skips the loop and leads to NODATA below. Each element must have both
			// "name" and "id"; one missing key throws, and the catch only logs, so no message is
			// posted.
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					LongjialeEnetiy longjialeEnetiy = new LongjialeEnetiy();
					JSONObject map = array.optJSONObject(i);
					longjialeEnetiy.setName(map.getString("name"));
					longjialeEnetiy.setId(map.getString("id"));
					datas.add(longjialeEnetiy);
				}
			}
			if (datas.size() != 0)
				Message.obtain(mainHandler, msg, datas).sendToTarget();
			else
				Message.obtain(mainHandler, NODATA).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取美食id  农家乐名称
	 */

	public static void getRaiid(Handler mainHandler, String jsonString,int msg) {
		List<RestList> datas = new ArrayList<RestList>();
		try {
			JSONArray array = new JSONArray(new JSONObject(jsonString)
					.getString("result"));
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					RestList restList = new RestList();
					JSONObject map = array.optJSONObject(i);
					// restImg is turned into a full URL. The id comes from the element's "id" key,
					// whereas getrest fills the same RestList field from "restId".
					restList.setRestimg(LPLY_HOST_NAME+ map.getString("restImg"));
					restList.setName(map.getString("name"));
					restList.setRestid(map.getString("id"));
					datas.add(restList);
				}
			}
			if (datas.size() != 0)
				Message.obtain(mainHandler, msg, datas).sendToTarget();
			else
				Message.obtain(mainHandler, NODATA).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取攻略首页
	 */

	public static void getRaiidListe(Handler mainHandler, String jsonString,int msg) {
		List<RaidersEnetiy> datas = new ArrayList<RaidersEnetiy>();
		try {
			JSONArray array = new JSONArray(new JSONObject(jsonString)
					.getString("result"));
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject map = array.optJSONObject(i);
					RaidersEnetiy raidersEnetiy = new RaidersEnetiy();
					// Every key is optional, so an element with none of them still adds an empty
					// bean and counts toward a non-empty list.
					if (map.has("backup"))
						raidersEnetiy.setBackup(map.getString("backup"));
					if (map.has("name"))
					raidersEnetiy.setName(map.getString("name"));
					if (map.has("id"))
					raidersEnetiy.setId(map.getString("id"));

					if (map.has("cost"))
					raidersEnetiy.setCost(map.getString("cost"));
					// imgList and restList are nested arrays parsed by imglist and getrest. A bad
					// entry in either throws out of the loop, and nothing is posted.
					if (map.has("imgList"))
					raidersEnetiy.setImgList(imglist(map.getString("imgList")));
					if (map.has("restList"))
					raidersEnetiy.setRestlist(getrest(map.getString("restList")));
					datas.add(raidersEnetiy);
				}
			}
			if (datas.size() != 0)
				Message.obtain(mainHandler, msg, datas).sendToTarget();
			else
				Message.obtain(mainHandler, NODATA).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取语音跟新
	 */
	@SuppressLint("NewApi") public static void getLongpaoEareObject(Handler mainHandler, String jsonString,int msg) {
		List<LongpaoEareEnetiy> datas = new ArrayList<LongpaoEareEnetiy>();
		try {
			JSONArray array = new JSONArray(new JSONObject(jsonString)
					.getString("result"));
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject map = array.optJSONObject(i);
					LongpaoEareEnetiy longpaoeare =new LongpaoEareEnetiy();
					if (map.has("id"))
						longpaoeare.setId(map.getString("id"));
					if (map.has("resourceUrl"))
						longpaoeare.setResourceUrl(map.getString("resourceUrl"));
					// getInt accepts a JSON number or a numeric string; "2" gives 2 and 2.9 gives
					// 2. Any other value throws, and no message is sent.
					if (map.has("versionNo"))
						longpaoeare.setVersionNo(map.getInt("versionNo"));

					datas.add(longpaoeare);
				}
			}
			if (datas.size() != 0)
				Message.obtain(mainHandler, msg, datas).sendToTarget();
			else
				Message.obtain(mainHandler, NODATA).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取详细攻略
	 */
	public static void getRaiidObject(Handler mainHandler, String jsonString,int msg) {
		try {
			// Reads "result" as a single object. Every key is optional, and the nested image and
			// restaurant lists are parsed the same way as in getRaiidListe.
			JSONObject map = new JSONObject(new JSONObject(jsonString)
					.getString("result"));
			RaidersEnetiy raidersEnetiy = new RaidersEnetiy();
			if (map.has("backup"))
				raidersEnetiy.setBackup(map.getString("backup"));
			if (map.has("name"))
				raidersEnetiy.setName(map.getString("name"));
			if (map.has("id"))
				raidersEnetiy.setId(map.getString("id"));
			if (map.has("cost"))
				raidersEnetiy.setCost(map.getString("cost"));
			if (map.has("imgList"))
				raidersEnetiy.setImgList(imglist(map.getString("imgList")));
			if (map.has("restList"))
				raidersEnetiy.setRestlist(getrest(map.getString("restList")));
				// Once "result", imgList and restList parse, a message is always sent. Keys that are
				// absent leave the matching bean fields unset.
				Message.obtain(mainHandler, msg, raidersEnetiy).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取特产
	 */

	public static void getTechanListe(Handler mainHandler, String jsonString,int msg) {
		// Fills the same bean type as getRaiidListe, but with address, praise and bussinessName in
		// place of cost and restList. Every key is optional.
		List<RaidersEnetiy> datas = new ArrayList<RaidersEnetiy>();
		try {
			JSONArray array = new JSONArray(new JSONObject(jsonString)
					.getString("result"));
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject map = array.optJSONObject(i);
					RaidersEnetiy raidersEnetiy = new RaidersEnetiy();
					if (map.has("backup"))
						raidersEnetiy.setBackup(map.getString("backup"));
					if (map.has("address"))
						raidersEnetiy.setAddress(map.getString("address"));
					if (map.has("name"))
						raidersEnetiy.setName(map.getString("name"));
					if (map.has("id"))
					raidersEnetiy.setId(map.getString("id"));
					// A malformed nested image array throws through imglist and ends the whole
					// parse without a message.
					if (map.has("imgList"))
					raidersEnetiy.setImgList(imglist(map.getString("imgList")));
					if (map.has("praise"))
					raidersEnetiy.setPraise(map.getString("praise"));
					if (map.has("bussinessName"))
					raidersEnetiy.setBussinessName(map.getString("bussinessName"));
					datas.add(raidersEnetiy);
				}
			}
			if (datas.size() != 0)
				Message.obtain(mainHandler, msg, datas).sendToTarget();
			else
				Message.obtain(mainHandler, NODATA).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 景点详情页
	 */

	public static void getPicListe(Handler mainHandler, String jsonString,int msg) {
		List<ScenicSpotsEntiy> datas = new ArrayList<ScenicSpotsEntiy>();
		try {
			JSONArray array = new JSONArray(new JSONObject(jsonString)
					.getString("result"));
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject map = array.optJSONObject(i);
					ScenicSpotsEntiy tentiy = new ScenicSpotsEntiy();
					// Every key read for a scenic spot is required. One missing key in any element
					// drops the whole response, and the handler receives nothing.
					tentiy.setScenicareaname(map.getString("scenicareaname"));
					tentiy.setScenicareanameeng(map.getString("scenicareanameeng"));
					tentiy.setScenicType(map.getString("scenicType"));
					tentiy.setLongitude(map.getString("longitude"));
					tentiy.setLatitude(map.getString("latitude"));
					tentiy.setLevel(map.getString("level"));
					tentiy.setReserveOne(map.getString("reserveOne"));
					tentiy.setOpentime(map.getString("opentime"));
					tentiy.setId(map.getString("id"));
					// pics is a nested array of objects with "url", expanded to full URLs by
					// imgPiclist.
					tentiy.setPics(imgPiclist(map.getString("pics")));
					// getBoolean accepts JSON true/false or the strings "true"/"false" in any
					// letter case. Other values throw.
					tentiy.setIsfilm(map.getBoolean("isfilm"));
					tentiy.setAddr(map.getString("addr"));
					tentiy.setScenicType(map.getString("scenicType"));
					datas.add(tentiy);
				}
			}
			if (datas.size() != 0)
				Message.obtain(mainHandler, msg, datas).sendToTarget();
			else
				Message.obtain(mainHandler, NODATA).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取住宿
	 */

	public static void getRaiidaccommodation(Handler mainHandler, String jsonString,int msg) {
		List<RaidersEnetiy> datas = new ArrayList<RaidersEnetiy>();
		try {
			JSONArray array = new JSONArray(new JSONObject(jsonString)
					.getString("result"));
			// The console prints go to standard output only and do not change what gets posted.
			System.out.println("进入方法");
			// An empty "result" array posts NOREG_CODE here instead of NODATA, so the handler can
			// tell this case apart from the listing parsers above.
			if (array.length() != 0) {
				System.out.println("测试1===");
				for (int i = 0; i < array.length(); i++) {
					JSONObject map = array.optJSONObject(i);
					RaidersEnetiy raidersEnetiy = new RaidersEnetiy();
					// name, id, address, avgmark, star, ifArgi, cost, mobile and imgList are all
					// required. Any absence throws, and the catch posts nothing.
					raidersEnetiy.setName(map.getString("name"));
					raidersEnetiy.setId(map.getString("id"));
					raidersEnetiy.setAddress(map.getString("address"));
					raidersEnetiy.setAvgmark(map.getString("avgmark"));
					raidersEnetiy.setStar(map.getString("star"));
					raidersEnetiy.setIfArgi(map.getString("ifArgi"));
					
					raidersEnetiy.setCost(map.getString("cost"));
					raidersEnetiy.setMobile(map.getString("mobile"));
					raidersEnetiy.setImgList(imglist(map.getString("imgList")));
					datas.add(raidersEnetiy);
				}
				System.out.println("测试===" + datas.size());
				if (datas.size() != 0)
					Message.obtain(mainHandler, msg, datas).sendToTarget();
				else
					Message.obtain(mainHandler, NODATA).sendToTarget();
			} else {
				Message.obtain(mainHandler, NOREG_CODE).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 酒店订单列表
	 */
	public static void getOrderList(Handler mainHandler, String jsonString,int msg) {
		List<OrderBean> datas = new ArrayList<OrderBean>();
		try {
			// Reads "result" by string re-parse like the other listings. An empty array posts
			// NOREG_CODE.
			JSONArray array = new JSONArray(new JSONObject(jsonString).getString("result"));
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					OrderBean bean = new OrderBean();
					// Each listed key is required. imgPath is stored exactly as received, without
					// the LPLY_HOST_NAME prefix that the other parsers add.
					bean.setEndTime(object.getString("endTime"));
					bean.setHotelId(object.getString("hotelId"));
					bean.setHotelName(object.getString("hotelName"));
					bean.setImgPath(object.getString("imgPath"));
					bean.setOrderId(object.getString("orderId"));
					bean.setRoomTypeId(object.getString("roomTypeId"));
					bean.setStatus(object.getString("status"));
					bean.setTotalMoney(object.getString("totalMoney"));
					bean.setRoomNumber(object.getString("roomNumber"));
					bean.setRoomType(object.getString("roomType"));
					datas.add(bean);
				}
				if (datas.size() != 0)
					Message.obtain(mainHandler, msg, datas).sendToTarget();
				else
					Message.obtain(mainHandler, NODATA).sendToTarget();
			} else
				Message.obtain(mainHandler, NOREG_CODE).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 购物订单 列表
	 */
	public static void getOrderShoppingList(Handler mainHandler, String jsonString,int msg) {
		List<OrderShoppingBean> datas = new ArrayList<OrderShoppingBean>();
		try {
			// Same shape as getOrderList: an empty array posts NOREG_CODE, and a failure posts
			// nothing.
			JSONArray array = new JSONArray(new JSONObject(jsonString).getString("result"));
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					OrderShoppingBean bean = new OrderShoppingBean();
					// All thirteen keys are required for every shopping order; imgPath stays as
					// received.
					bean.setCreateTime(object.getString("createTime"));
					bean.setCustomer(object.getString("customer"));
					bean.setImgPath(object.getString("imgPath"));
					bean.setOrderId(object.getString("orderId"));
					bean.setOrderNo(object.getString("orderNo"));
					bean.setPayType(object.getString("payType"));
					bean.setPhone(object.getString("phone"));
					bean.setPrice(object.getString("price"));
					bean.setProductName(object.getString("productName"));
					bean.setProductNumber(object.getString("productNumber"));
					bean.setStatus(object.getString("status"));
					bean.setTotalMoney(object.getString("totalMoney"));
					bean.setUpdateTime(object.getString("updateTime"));
					datas.add(bean);
				}
				if (datas.size() != 0)
					Message.obtain(mainHandler, msg, datas).sendToTarget();
				else
					Message.obtain(mainHandler, NODATA).sendToTarget();
			} else
				Message.obtain(mainHandler, NOREG_CODE).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 购门票 列表
	 */
	public static void getOrderTicketList(Handler mainHandler, String jsonString,int msg) {
		List<TicketOrderBean> datas = new ArrayList<TicketOrderBean>();
		try {
			// Same shape as the other order lists, filling TicketOrderBean, which also carries its
			// own "id".
			JSONArray array = new JSONArray(new JSONObject(jsonString).getString("result"));
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					TicketOrderBean bean = new TicketOrderBean();
					// All fourteen keys are required, so one incomplete ticket order discards the
					// whole list.
					bean.setCreateTime(object.getString("createTime"));
					bean.setCustomer(object.getString("customer"));
					bean.setId(object.getString("id"));
					bean.setImgPath(object.getString("imgPath"));
					bean.setOrderId(object.getString("orderId"));
					bean.setOrderNo(object.getString("orderNo"));
					bean.setPayType(object.getString("payType"));
					bean.setPhone(object.getString("phone"));
					bean.setPrice(object.getString("price"));
					bean.setTicketName(object.getString("ticketName"));
					bean.setTicketNumber(object.getString("ticketNumber"));
					bean.setStatus(object.getString("status"));
					bean.setTotalMoney(object.getString("totalMoney"));
					bean.setUpdateTime(object.getString("updateTime"));
					datas.add(bean);
				}
				if (datas.size() != 0)
					Message.obtain(mainHandler, msg, datas).sendToTarget();
				else
					Message.obtain(mainHandler, NODATA).sendToTarget();
			} else
				Message.obtain(mainHandler, NOREG_CODE).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 我的订单详细
	 */
	public static void getOrderDetail(Handler mainHandler, String jsonString,int msg) {
		try {
			// getJSONObject requires "result" to be a JSON object value; unlike the string
			// re-parse used elsewhere, a string holding JSON is rejected.
			JSONObject object = new JSONObject(jsonString).getJSONObject("result");
			// msg both selects the bean type and becomes the message code. 1 reads the hotel and
			// room fields into OrderBean, 2 the product into OrderShoppingBean and 3 the ticket
			// into TicketOrderBean. Any other value parses "result" but posts nothing.
			if(msg==1){
				OrderBean bean =new OrderBean();
				bean.setEndTime(object.getString("endTime"));
				bean.setHotelName(object.getString("hotelName"));
				bean.setImgPath(object.getString("imgPath"));
				bean.setOrderNo(object.getString("orderNo"));
				bean.setRoomTypeName(object.getString("roomTypeName"));
				Message.obtain(mainHandler, msg, bean).sendToTarget();
			}
			if(msg==2){
				OrderShoppingBean bean =new OrderShoppingBean();
				bean.setImgPath(object.getString("imgPath"));
				bean.setOrderNo(object.getString("orderNo"));
				bean.setProductName(object.getString("productName"));
				Message.obtain(mainHandler, msg, bean).sendToTarget();
			}
			if(msg==3){
				TicketOrderBean bean =new TicketOrderBean();
				bean.setImgPath(object.getString("imgPath"));
				bean.setOrderNo(object.getString("orderNo"));
				bean.setTicketName(object.getString("ticketName"));
				Message.obtain(mainHandler, msg, bean).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取饭店详细中图片解析
	 */

	public static List<Pic> imglist(String jsonString)
			throws JSONException {
		// Declares JSONException instead of catching it, so one bad entry fails the caller's whole
		// parse, and the caller decides whether a message is sent.
		JSONArray array = new JSONArray(jsonString);
		List<Pic> imgUrllist = new ArrayList<Pic>();
		// An empty array yields an empty list, not null, so callers can store the result directly.
		if (array.length() != 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject map = array.optJSONObject(i);
				// Each element must be an object with "url". The prefix is added by plain
				// concatenation, as in the other parsers.
				String	imgurl = LPLY_HOST_NAME + map.getString("url");
				Pic pic = new Pic();
				pic.setUrl(imgurl);
				imgUrllist.add(pic);
			}
		}
		return imgUrllist;
	}

	/**
	 * 获取景点详细中图片解析
	 */

	public static List<Pics> imgPiclist(String jsonString) throws JSONException {
		// Works like imglist, but builds Pics beans, the type getPicListe hands to setPics.
		JSONArray array = new JSONArray(jsonString);
		List<Pics> piclist = new ArrayList<Pics>();
		if (array.length() != 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject map = array.optJSONObject(i);
				String	imgurl =  LPLY_HOST_NAME + map.getString("url");
				Pics pic = new Pics();
				pic.setUrl(imgurl);
				piclist.add(pic);
			}
		}
		return piclist;
	}


	/**
	 * 获本健餐厅数据解析
	 */

	public static List<RestList> getrest(String jsonString) throws JSONException {
		JSONArray array = new JSONArray(jsonString);
		List<RestList> rest = new ArrayList<RestList>();
		if (array.length() != 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject map = array.optJSONObject(i);
				// Each entry needs restImg, name and restId; only restImg receives the host
				// prefix.
				String	imgurl = LPLY_HOST_NAME + map.getString("restImg");
				String name=map.getString("name");
				String restid=map.getString("restId");
				RestList restList=new RestList();
				restList.setRestimg(imgurl);
				restList.setName(name);
				restList.setRestid(restid);
				rest.add(restList);
			}
		}
		return rest;
	}

	/**
	 * 导游中心数据解析
	 * 
	 * @return 导游集合
	 */
	public static List<BaiduSurrounding> getlist(String json) {
		// Returns the list instead of posting a message. If a later element fails, the elements
		// already added are still returned, and a missing or unreadable "result" yields an empty
		// list.
		List<BaiduSurrounding> anlyList = new ArrayList<BaiduSurrounding>();
		try {
			JSONArray jsonArray = new JSONArray(new JSONObject(json).getString("result"));
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				BaiduSurrounding baiduSurrounding = new BaiduSurrounding();
				// Each field re-parses the element from its string form, so every element must be
				// an object with "address", "id", "name" and "imgList".
				String address=new JSONObject(jsonArray.getString(i)).getString("address");//地址
				String id=new JSONObject(jsonArray.getString(i)).getString("id");//id
				String name=new JSONObject(jsonArray.getString(i)).getString("name");//name
				// The nested imgList goes through imglist, so its entries become Pic beans with
				// full URLs. A failure there stops the loop at this element.
				List<Pic> imglist = imglist(new JSONObject(jsonArray.getString(i)).getString("imgList"));
				baiduSurrounding.setAddress(address);
				baiduSurrounding.setId(id);
				baiduSurrounding.setName(name);
				baiduSurrounding.setImglist(imglist);

				anlyList.add(baiduSurrounding);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return anlyList;
	}
}
