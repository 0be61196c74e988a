/*
 * Keeps the signed-in user's address list in one shared instance, fills it from the server, and
 * calls registered observers when it changes. getInstance stores the preferences helper and starts
 * a list fetch on first use. getAddressList, deleteAddress, addOrEditAddress and getAddressDetail
 * each build the same fixed du21-* map plus a token parameter, send a POST and handle the reply in
 * an anonymous callback. Replies update the shared addresses list or the addressInfos detail
 * cache, then the notify methods call every observer. save writes the list as JSON through
 * spUtils, so getInstance must run before any path that saves.
 */
package com.dalraro.a21du.mine.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.mine.bean.Address;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetMapArrayResponse;
import com.dalraro.a21du.network.InsGetMapResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.SPUtils;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressManager {
    private final String TAG = "AddressManager";

    /**
     * Key under which save stores the JSON list; nothing in this class reads it back.
     */
    private final String SHARED_PREFERENCE_KEY_ADDRESSES = "SharedKeyAddresses";

    /**
     * getAddressList re-reads the login on every call; the other request methods look it up only
     * while this is still null and otherwise reuse the cached value.
     */
    private InsLoginData loginData;
    private SPUtils spUtils;
    /**
     * Fetches replace this list wholesale, while delete, add/edit and setDefaultAddress change it
     * in place; getAddresses hands out this same list object.
     */
    private List<Address> addresses;
    /**
     * Detail cache matched by address_code, checked before each detail request and never cleared
     * here.
     */
    private List<AddressInfo> addressInfos;

    private List<AddressObserver> addressObservers;

    /**
     * All three lists start empty rather than null, so calls made before the first fetch completes
     * see empty lists.
     */
    private AddressManager() {
        addresses = new ArrayList<>();
        addressInfos = new ArrayList<>();
        addressObservers = new ArrayList<>();
    }

    /**
     * A null spUtils marks first use: the first call stores the helper built from that context and
     * calls initData, and later calls ignore their context argument. The fetched list reaches
     * observers later, through the callback.
     */
    public static AddressManager getInstance(Context context) {
        if (Holder.INSTANCE.spUtils == null) {
            Holder.INSTANCE.spUtils = SPUtils.getInstance(context);
            Holder.INSTANCE.initData();
        }
        return Holder.INSTANCE;
    }

    /**
     * On success the fetched list, which getAddressList has already stored, is assigned again and
     * observers receive onAddressesChange. On failure the result is only logged, and the current
     * list and the observers are left alone.
     */
    public void initData() {
        getAddressList(new InsNetRequestCallback<List<Address>>() {
            @Override
            public void onSuccess(List<Address> addressList) {
                addresses = addressList;
                notifyAddressChange();
            }

            @Override
            public void onFailure(List<Address> addressList, String errorMsg) {
                Log.d(TAG, "initData->onFailure->error:" + errorMsg);
            }
        });
    }

    public void getAddressList(final InsNetRequestCallback<List<Address>> callback) {

        String url;
        // map carries the fixed du21-* entries that every request in this class sends; params
        // carries per-request values such as the token.
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();

        map.put("du21-device", "and");
        map.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        map.put("du21-version", "1.2.0");
        map.put("du21-version-code", "30");
        map.put("du21-device-no", "IMEI");
        loginData = InsMemberApiManager.getInstance().getLoginData();
        // The token is added only when a login with a token exists; without it the request is
        // still sent.
        if (loginData != null && loginData.token != null) params.put("token", loginData.token);

        InsNetRequestCallback addressCallback = new InsNetRequestCallback<InsBaseResponse>() {


            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                // Only an InsGetMapArrayResponse carries list data. Each element is converted with
                // Address.getInstance in the server's order, and any other response type is
                // reported to the caller as a failure with a fixed network-error message.
                if (insBaseResponse instanceof InsGetMapArrayResponse) {
                    List data = ((InsGetMapArrayResponse) insBaseResponse).data;
                    List<Address> addressList = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        addressList.add(Address.getInstance((Map) data.get(i)));
                    }
                    // The list is stored before the caller is told, so getAddresses already
                    // returns it inside the caller's onSuccess.
                    addresses = addressList;
                    callback.onSuccess(addressList);
                } else {
                    callback.onFailure(null, "网络异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                // Even on failure, a map-array reply is still parsed, so the caller can receive
                // whatever list came back together with the server's error message. Any other
                // response type yields a null list and the fixed message.
                if (insBaseResponse instanceof InsGetMapArrayResponse) {
                    List data = ((InsGetMapArrayResponse) insBaseResponse).data;
                    List<Address> addressList = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        addressList.add(Address.getInstance((Map) data.get(i)));
                    }
                    callback.onFailure(addressList, errorMsg);
                } else {
                    callback.onFailure(null, "网络异常，请稍后再试");
                }
            }

        };

        url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getAddressList);
        new InsGetMapArrayResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, map, params, addressCallback, false);
    }

    /**
     * Removes one address on the server by its address_code. When the reply code is 0, the address
     * is removed from the list (matched by equals), the list is saved and full-list observers are
     * notified. A non-zero code shows the server message as a long toast, and a request failure
     * toasts errorMsg. The token is read without a null check, so a login must exist.
     */
    public void deleteAddress(final Address address) {
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        map.put("du21-device", "and");
        map.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        map.put("du21-version", "1.2.0");
        map.put("du21-version-code", "30");
        map.put("du21-device-no", "IMEI");
        if (loginData == null) loginData = InsMemberApiManager.getInstance().getLoginData();
        params.put("token", loginData.token);

        params.put("address_code", address.address_code);

        String url;
        InsNetRequestCallback addressesCallback = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                Log.d(TAG, "deleteAddress->onSuccess->insBaseResponse:" + insBaseResponse);
                if (insBaseResponse.code == 0) {
                    addresses.remove(address);
                    save();
                    notifyAddressChange();
                } else {
                    // The "" + prefix turns a null message into the text "null" instead of
                    // throwing.
                    ToastUtil.showLong("" + insBaseResponse.message);
                }

            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                Log.d(TAG, "deleteAddress->onFailure->errorMsg:" + errorMsg);
                ToastUtil.showLong("" + errorMsg);
            }
        };

        url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.deleteAddress);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, map, params, addressesCallback, false);
    }

    /**
     * Sends only the Address fields that are non-null, so the server receives just what the caller
     * set; address_code is included only when the address already has one. Any onSuccess counts as
     * success without inspecting the reply. The address is then added if absent, the caller gets
     * "" before save runs, and single-address observers are told. On failure the caller gets a
     * null result with the message, and the list is left unchanged.
     */
    public void addOrEditAddress(final Address address, final InsNetRequestCallback insNetRequestCallback) {
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();

        map.put("du21-device", "and");
        map.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        map.put("du21-version", "1.2.0");
        map.put("du21-version-code", "30");
        map.put("du21-device-no", "IMEI");
        if (loginData == null) loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null) params.put("token", loginData.token);
        if (address.address_code != null) params.put("address_code", address.address_code);
        if (address.mobile != null) params.put("mobile", address.mobile);
        if (address.receiver != null) params.put("receiver", address.receiver);
        if (address.address != null) params.put("address", address.address);
        if (address.province != null) params.put("province", address.province);
        if (address.city != null) params.put("city", address.city);
        if (address.area != null) params.put("area", address.area);
        if (address.province_text != null) params.put("province_text", address.province_text);
        if (address.city_text != null) params.put("city_text", address.city_text);
        if (address.area_text != null) params.put("area_text", address.area_text);
        if (address.status != null) params.put("status", address.status);

        String url;
        InsNetRequestCallback addressesCallback = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                Log.d(TAG, "deleteAddress->onSuccess->insBaseResponse:" + insBaseResponse);
                // The contains check keeps an edited address that is already in the list from
                // being added twice.
                if (!addresses.contains(address)) {
                    addresses.add(address);
                }
                if (insNetRequestCallback != null) insNetRequestCallback.onSuccess("");
                save();
                notifyAddressChange(address);
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                if (insNetRequestCallback != null)
                    insNetRequestCallback.onFailure(null, errorMsg);
                Log.d(TAG, "deleteAddress->onFailure->errorMsg:" + errorMsg);
            }
        };

        url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.editAddress);
        new InsGetMapResponse<AddressInfo>(null).sendRequest(url, InsInternetConfig.RequestMethod.POST, map, params, addressesCallback, false);
    }

    /**
     * Answers from the addressInfos cache when it can: a hit notifies observers at once and
     * returns without any request. On a miss, the reply replaces the cached entry with the same
     * address_code or is appended, then observers get onAddressDetailObtained. A failure is only
     * logged, so observers hear nothing. For example, with codes "A" and "B" cached, asking for
     * "B" matches at index 1 and sends no request.
     */
    public void getAddressDetail(final String address_code) {
        for (int i = 0; i < addressInfos.size(); i++) {
            if (addressInfos.get(i).address_code.equals(address_code)) {
                notifyAddressIndoChange(addressInfos.get(i));
                return;
            }
        }

        HashMap<String, String> map = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        map.put("du21-device", "and");
        map.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        map.put("du21-version", "1.2.0");
        map.put("du21-version-code", "30");
        map.put("du21-device-no", "IMEI");
        if (loginData == null) loginData = InsMemberApiManager.getInstance().getLoginData();
        // The token is read directly, so a login must exist by this point.
        params.put("token", loginData.token);
        if (address_code != null)
            params.put("address_code", address_code);

        String url;
        InsNetRequestCallback addressesCallback = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                Log.d(TAG, "getAddressDetail->onSuccess->insBaseResponse:" + insBaseResponse);
                // Replies of any other type are dropped without notifying anyone.
                if (insBaseResponse instanceof InsGetMapResponse) {
                    AddressInfo addressInfo = AddressInfo.newInstance(((InsGetMapResponse) insBaseResponse).data);
                    for (int i = 0; i < addressInfos.size(); i++) {
                        if (addressInfos.get(i).address_code.equals(addressInfo.address_code)) {
                            addressInfos.set(i, addressInfo);
                            notifyAddressIndoChange(addressInfo);
                            return;
                        }
                    }
                    addressInfos.add(addressInfo);
                    notifyAddressIndoChange(addressInfo);
                }
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                Log.d(TAG, "getAddressDetail->onFailure->errorMsg:" + errorMsg);
            }
        };

        url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getAddressInfo);
        new InsGetMapResponse<AddressInfo>(new AddressInfo()).sendRequest(url, InsInternetConfig.RequestMethod.POST, map, params, addressesCallback, false);
    }

    /**
     * Sets status "2" on the given address and, when reset is true, sets status "1" on every other
     * entry; the address is appended if it is absent. Nothing is saved or notified here, so the
     * change stays in memory until save or a notify method is called.
     */
    public void setDefaultAddress(Address address, boolean reset) {
        address.status = "2";
        if (reset) {
            for (int i = 0; i < addresses.size(); i++) {
                if (!address.equals(addresses.get(i))) {
                    addresses.get(i).status = "1";
                }
            }
        }
        if (!addresses.contains(address)) {
            addresses.add(address);
        }
    }

    /**
     * Matches address_code ignoring case and returns the first match. A null or empty code returns
     * null without scanning, as does a code that matches no entry.
     */
    public Address getAddress(String addressCode) {
        if (addresses != null && !TextUtils.isEmpty(addressCode)) {
            for (int i = 0; i < addresses.size(); i++) {
                if (addressCode.equalsIgnoreCase(addresses.get(i).address_code)) {
                    return addresses.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Returns the first entry whose isDefault() is true, or else the first entry, or null for an
     * empty list; for example, three entries with none marked default return index 0.
     */
    public Address getDefaultAddress() {
        if (addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).isDefault()) {
                    return addresses.get(i);
                }
            }
            return addresses.get(0);
        }
        return null;
    }

    /**
     * Returns the live list, so changes made through it alter the manager's state and what save
     * writes.
     */
    public List<Address> getAddresses() {
        return addresses;
    }

    /**
     * Serializes the whole list with Gson and overwrites the previous value under the key; spUtils
     * must already be set by getInstance.
     */
    public void save() {
        if (addresses != null) {
            Gson gson = new Gson();
            spUtils.put(SHARED_PREFERENCE_KEY_ADDRESSES, gson.toJson(addresses));
        }
    }

    /**
     * The id is the current list size as a string, so with two addresses the new one gets "2". The
     * new address is not added to the list here.
     */
    public Address newAddress() {
        Address address = new Address();
        address.id = "" + addresses.size();
        return address;
    }

    /**
     * A duplicate registration is ignored, so each observer is called once per event.
     */
    public void addObserver(AddressObserver observer) {
        if (!addressObservers.contains(observer)) {
            addressObservers.add(observer);
        }
    }

    public void removeObserver(AddressObserver observer) {
        addressObservers.remove(observer);

    }

    /**
     * Single-address event, used after a successful add or edit.
     */
    public void notifyAddressChange(Address address) {

        for (int i = 0; i < addressObservers.size(); i++) {
            addressObservers.get(i).onAddressChange(address);
        }
    }

    public void notifyAddressIndoChange(AddressInfo addressInfo) {

        for (int i = 0; i < addressObservers.size(); i++) {
            addressObservers.get(i).onAddressDetailObtained(addressInfo);
        }
    }

    /**
     * Full-list event, used after a fetch or a delete.
     */
    public void notifyAddressChange() {
        for (int i = 0; i < addressObservers.size(); i++) {
            addressObservers.get(i).onAddressesChange(addresses);
        }
    }

    /**
     * onAddressesChange receives the whole list after a fetch or delete, onAddressChange receives
     * one address after an add or edit, and onAddressDetailObtained receives getAddressDetail's
     * result, whether it came from the cache or from the server.
     */
    public interface AddressObserver {
        void onAddressesChange(List<Address> addresses);

        void onAddressChange(Address address);

        void onAddressDetailObtained(AddressInfo addressInfo);
    }

    /**
     * Detail record for one address, built from a server map and cached in addressInfos; KEY_NUM
     * is not used in this class.
     */
    public static class AddressInfo {
        public final static String KEY_NUM = "keyNum";

        public String mobile;
        public String address;
        public String province;
        public String city;
        public String area;
        public String id;
        public String status;
        public String receiver;
        public String province_text;
        public String city_text;
        public String area_text;
        public String address_code;
        public String u_code;
        public String created_at;
        public String updated_at;

        /**
         * Private, so instances come only from newInstance and from the enclosing class.
         */
        private AddressInfo() {

        }

        /**
         * Returns null for a null map. Otherwise each key that is present is cast to String, keys
         * that are absent leave their field null, and a value of another type throws
         * ClassCastException.
         */
        public static AddressInfo newInstance(Map<String, Object> map) {
            AddressInfo addressInfo = null;
            if (map != null) {
                addressInfo = new AddressInfo();
                if (map.containsKey("mobile")) addressInfo.mobile = (String) map.get("mobile");

                if (map.containsKey("address")) addressInfo.address = (String) map.get("address");

                if (map.containsKey("province"))
                    addressInfo.province = (String) map.get("province");

                if (map.containsKey("city")) addressInfo.city = (String) map.get("city");

                if (map.containsKey("area")) addressInfo.area = (String) map.get("area");

                if (map.containsKey("id")) addressInfo.id = (String) map.get("id");

                if (map.containsKey("status")) addressInfo.status = (String) map.get("status");

                if (map.containsKey("receiver"))
                    addressInfo.receiver = (String) map.get("receiver");

                if (map.containsKey("province_text"))
                    addressInfo.province_text = (String) map.get("province_text");

                if (map.containsKey("city_text"))
                    addressInfo.city_text = (String) map.get("city_text");

                if (map.containsKey("area_text"))
                    addressInfo.area_text = (String) map.get("area_text");

                if (map.containsKey("address_code"))
                    addressInfo.address_code = (String) map.get("address_code");

                if (map.containsKey("u_code")) addressInfo.u_code = (String) map.get("u_code");

                if (map.containsKey("created_at"))
                    addressInfo.created_at = (String) map.get("created_at");

                if (map.containsKey("updated_at"))
                    addressInfo.updated_at = (String) map.get("updated_at");
            }
            return addressInfo;
        }

        @Override
        public String toString() {
            return "{\"mobile\":\"" + mobile +
                    "\", \"address\":\"" + address +
                    "\", \"province\":\"" + province +
                    "\", \"city\":\"" + city +
                    "\", \"area\":\"" + area +
                    "\", \"id\":\"" + id +
                    "\", \"status:\"" + status +
                    "\", \"receiver:\"" + receiver +
                    "\", \"province_text:\"" + province_text +
                    "\", \"city_text:\"" + city_text +
                    "\", \"area_text:\"" + area_text +
                    "\", \"address_code:\"" + address_code +
                    "\", \"u_code:\"" + u_code +
                    "\", \"created_at:\"" + created_at +
                    "\", \"updated_at:\"" + updated_at +
                    "\"}";
        }
    }

    /**
     * The JVM creates INSTANCE once, the first time Holder is accessed, which happens on the first
     * getInstance call.
     */
    private static final class Holder {
        private static final AddressManager INSTANCE = new AddressManager();
    }
}
