/*
 * Builds the Retrofit calls for the app's account, vehicle, route, coin, weather, upload and
 * update endpoints, each returned as an unexecuted Call<ResponseBody> that the caller must enqueue
 * or execute and then parse. Most methods put their arguments into a map, turn it into a JSON body
 * through newRequestBody, and pass it with a relative path to the shared OkServiceCenter from
 * OkServiceFactory.getInstance(). That service's base URL makes "app/account/login" resolve to
 * HOST + "/api/app/account/login". GET methods send parameters as query strings or path segments
 * instead of a body, and no state is kept between calls.
 */
package com.talvilia.dsp.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvilia.dsp.bean.AppMonitor;
import com.talvilia.dsp.bean.Car;
import com.talvilia.dsp.bean.Route;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ApiCenter {
    //登录
    public static Call<ResponseBody> login(String phoneNum, String password) {
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phoneNum);
        param.put("password", password);
        return OkServiceFactory.getInstance().reqPost("app/account/login", newRequestBody(param));
    }

    //注册
    public static Call<ResponseBody> register(String phoneNum, String password, String verificationCode) {
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phoneNum);
        param.put("password", password);
        param.put("code", verificationCode);
        param.put("companyCode", "");
        return OkServiceFactory.getInstance().reqPost("app/account/register", newRequestBody(param));
    }

    //获取验证码
    public static Call<ResponseBody> getVerificationCode(String phoneNum) {
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phoneNum);
        return OkServiceFactory.getInstance().reqPost("app/account/sendCode", newRequestBody(param));
    }

    //绑定公司
    public static Call<ResponseBody> bindCompany(String companyNo){
        Map<String, Object> param = new HashMap<>();
        param.put("companyNo", companyNo);
        return OkServiceFactory.getInstance().reqPost("app/account/bindCompany", newRequestBody(param));
    }

    //修改用户信息
    public static Call<ResponseBody> modifyUserInfo(String avatar, String name, String nickName, String companyNo, String corporation) {
        // Only non-empty fields go into the map, since TextUtils.isEmpty is true for both null and
        // "", so a blank field is absent from the JSON rather than sent empty; with all five blank
        // the PUT body is "{}".
        Map<String, Object> param = new HashMap<>();
        if (!TextUtils.isEmpty(avatar))
            param.put("avatar", avatar);
        if (!TextUtils.isEmpty(name))
            param.put("name", name);
        if (!TextUtils.isEmpty(nickName))
            param.put("nickName", nickName);
        if (!TextUtils.isEmpty(companyNo))
            param.put("companyNo", companyNo);
        if (!TextUtils.isEmpty(corporation))
            param.put("corporation", corporation);
        return OkServiceFactory.getInstance().reqPut("app/account/driverInfo", newRequestBody(param));
    }

    //获取用户信息
    public static Call<ResponseBody> getUserInfo(){
        return OkServiceFactory.getInstance().reqGet("app/account/driverInfo");
    }

    //获取公司信息
    public static Call<ResponseBody> getCompanyInfo(String companyNo){
        // companyNo is concatenated into the path as it is, without URL encoding, so a null value
        // becomes the literal segment "null"; the other id-in-path methods below behave the same
        // way.
        return OkServiceFactory.getInstance().reqGet("app/account/queryCompany/" + companyNo);
    }

    //新增或编辑紧急联系人
    public static Call<ResponseBody> setEmergency(int type, String name, String phone) {
        Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        param.put("name", name);
        param.put("phone", phone);
        return OkServiceFactory.getInstance().reqPost("app/emergency/phone", newRequestBody(param));
    }

    //获取所有紧急联系人
    public static Call<ResponseBody> getEmergency(){
        return OkServiceFactory.getInstance().reqGet("app/emergency/phones");
    }

    //获取车辆列表
    public static Call<ResponseBody> getCars() {
        return OkServiceFactory.getInstance().reqGet("app/car/getCars");
    }

    //获取车辆详细信息
    public static Call<ResponseBody> getCar(String id) {
        return OkServiceFactory.getInstance().reqGet("app/car/getCar/" + id);
    }

    //添加车辆
    public static Call<ResponseBody> addCar(Car car) {
        // Gson serialises the whole Car object, so its field names become the JSON keys the server
        // receives; editCar sends the same shape with PUT.
        return OkServiceFactory.getInstance().reqPost("app/car/add", newRequestBody(car));
    }

    //编辑车辆信息
    public static Call<ResponseBody> editCar(Car car) {
        return OkServiceFactory.getInstance().reqPut("app/car/edit", newRequestBody(car));
    }

    //删除车辆
    public static Call<ResponseBody> deleteCar(String id) {
        return OkServiceFactory.getInstance().reqDelete("app/car/delete/" + id);
    }

    //获取车辆配置选项
    public static Call<ResponseBody> getCarOptions() {
        return OkServiceFactory.getInstance().reqGet("app/car/getOption");
    }

    //获取对应品牌车型
    public static Call<ResponseBody> getCarModel(String id, String model) {
        // These entries become query parameters via @QueryMap, with model sent only when non-empty
        // and pageSize fixed at 10, so getCarModel("7", "") requests app/car/modelLink with just
        // brandId=7 and pageSize=10.
        HashMap<String, Object> map = new HashMap<>();
        map.put("brandId", id);
        if (!TextUtils.isEmpty(model)) {
            map.put("model", model);
        }
        map.put("brandId", id);//	品牌id
        map.put("pageSize", 10);//页容量
        return OkServiceFactory.getInstance().reqGet("app/car/modelLink", map);
    }

    //获取路线列表
    public static Call<ResponseBody> getRoutes(int page, int num) {
        // page and num become the pageNum and pageSize query parameters, e.g. getRoutes(2, 20)
        // asks for app/route/getList?pageNum=2&pageSize=20, though a HashMap gives no fixed
        // parameter order.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        map.put("pageSize", num);
        return OkServiceFactory.getInstance().reqGet("app/route/getList", map);
    }

    //获取单条路线具体信息
    public static Call<ResponseBody> getRoute(String id) {
        return OkServiceFactory.getInstance().reqGet("app/route/getRoute/" + id);
    }

    //添加路线信息
    public static Call<ResponseBody> addRoute(Route route) {
        return OkServiceFactory.getInstance().reqPost("app/route/add", newRequestBody(route));
    }

    //编辑路线信息
    public static Call<ResponseBody> editRoute(Route route) {
        return OkServiceFactory.getInstance().reqPut("app/route/edit", newRequestBody(route));
    }

    //删除一条路线
    public static Call<ResponseBody> deleteRoute(String id){
        return OkServiceFactory.getInstance().reqDelete("app/route/delete/" + id);
    }

    //获取金币明细
    public static Call<ResponseBody> getCoinDetail(int page, int num) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        map.put("pageSize", num);
        return OkServiceFactory.getInstance().reqGet("app/integral/pageList", map);
    }

    //未来天气
    public static Call<ResponseBody> getWeather(int day, String id) {
        // Unlike the paged lists, this is a POST with a JSON body, carrying the forecast day count
        // as a JSON number and the route id as a string.
        Map<String, Object> param = new HashMap<>();
        param.put("day", day);//	预测天数
        param.put("routeId", id);//	路线id
        return OkServiceFactory.getInstance().reqPost("app/route/getWeather", newRequestBody(param));
    }

    //获取油价温馨提示
    public static Call<ResponseBody> getFuel(String id){
        // The body is always the empty JSON object "{}"; the route id travels only in the path.
        HashMap<String, Object> param = new HashMap<>();
        String url = "/app/route/getRouteCondition/" + id;
        return OkServiceFactory.getInstance().reqPost(url, newRequestBody(param));
    }

    //文件上传
    public static Call<ResponseBody> upload(File file) {
        // The part is always labelled image/png whatever the file holds, and is named "file" with
        // the file's own name as its filename.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody photos = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), requestFile).build();
        // MultipartBody is itself a RequestBody, so this resolves to the @Body reqPost overload
        // and sends the whole multipart form, boundary included, as the request body.
        return OkServiceFactory.getInstance().reqPost("app/common/upload", photos);
    }

    //健康状态数据上传
    public static Call<ResponseBody> uploadMonitor(AppMonitor[] list) {
        Map<String, Object> param = new HashMap<>();
        // Gson writes the array as a JSON array of AppMonitor objects under drivingDataList; an
        // empty array gives {"drivingDataList":[]}.
        param.put("drivingDataList", list);
        return OkServiceFactory.getInstance().reqPost("app/drivingData/add", newRequestBody(param));
    }
    //健康状态数据上传（列表）
    public static Call<ResponseBody> uploadMonitor(List<AppMonitor> list){
        // Converts the list to an array and delegates, so both overloads send the same JSON; a
        // null list throws NullPointerException here before any call is built.
        return uploadMonitor(list.toArray(new AppMonitor[list.size()]));
    }

    //检查更新
    public static Call<ResponseBody> checkupdate(String token) {
        Map<String, Object> param = new HashMap<>();
        // osType is the string "1", not a number, so it is quoted in the JSON.
        param.put("osType", "1");//客户端类型
        param.put("accessToken", token);
        // The same UTF-8 JSON body newRequestBody would build, written out inline; the
        // "rest/auth/" paths also resolve against the "/api/" base.
        RequestBody filed = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(param));
        return OkServiceFactory.getInstance().reqPost("rest/auth/checkupdate", filed);
    }

    //绑定手机号
    public static Call<ResponseBody> bindPhoneNumber(String username, String phoneNumber, String phoneNumberCode, String accessToken) {
        Map<String, Object> param = new HashMap<>();
        param.put("username", username);
        param.put("phoneNumber", phoneNumber);
        param.put("phoneNumberCode", phoneNumberCode);
        param.put("accessToken", accessToken);
        RequestBody filed = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(param));
        return OkServiceFactory.getInstance().reqPost("rest/auth/bindPhoneNumber", filed);
    }

    //改变手机号
    public static Call<ResponseBody> changePhoneNumber(String username, String phoneNumberOld, String phoneNumberOldCode, String phoneNumberNew, String phoneNumberNewCode, String accessToken) {
        Map<String, Object> param = new HashMap<>();
        param.put("username", username);
        param.put("oldPhoneNumber", phoneNumberOld);
        param.put("oldPhoneNumberCode", phoneNumberOldCode);
        param.put("newPhoneNumber", phoneNumberNew);
        param.put("newPhoneNumberCode", phoneNumberNewCode);
        param.put("accessToken", accessToken);
        RequestBody filed = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(param));
        return OkServiceFactory.getInstance().reqPost("rest/auth/changePhoneNumber", filed);
    }

    //找回密码
    public static Call<ResponseBody> resetPassword(String phone, String verificationCode, String password) {
        Map<String, Object> param = new HashMap<>();
        // The keys differ from the registration ones: phoneNumber, newPassword and
        // verificationCode instead of phone, password and code.
        param.put("phoneNumber", phone);
        param.put("newPassword", password);
        param.put("verificationCode", verificationCode);
        RequestBody filed = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(param));
        return OkServiceFactory.getInstance().reqPost("rest/auth/resetPass", filed);
    }

    /**
     * A null argument is replaced by an empty map so the body is "{}" rather than Gson's "null".
     * Gson's default settings also drop null-valued map entries and object fields, so login(phone,
     * null) sends only the phone key.
     */
    private static RequestBody newRequestBody(Object param) {
        if (param == null) {
            param = new HashMap<>();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(param));
    }
}
