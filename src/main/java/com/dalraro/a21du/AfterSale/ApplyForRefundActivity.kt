/*
 * Runs the refund application screen for one order, keyed by the "orderNum" intent extra. Two
 * requests start together: one fetches the order and one fetches the maximum refundable fee. The
 * fee pre-fills and caps the amount field, while the order fills the goods area and triggers
 * initView, which wires the reason picker, the picture list and the confirm button. On confirm, it
 * submits through afterSalesOrderAdd at once if there are no pictures, or uploads every picture
 * through OssManager and submits only after all of them have returned a URL. A successful submit
 * posts ApplyForRefundEventMessage and OrderChangeEvent on EventBus and closes the screen.
 */
package com.dalraro.a21du.AfterSale

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.makeramen.roundedimageview.RoundedImageView
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.ImagePreviewActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.MaxRefundFeeBean
import com.dalraro.a21du.mine.bean.OrderChangeEvent
import com.dalraro.a21du.mine.bean.OrderDetailsBean
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.mine.view.activity.CommentPicAdapter
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.network.manager.OssManager
import com.dalraro.a21du.shopping_cart.UnitUtil
import com.dalraro.a21du.shopping_cart.view.dialog.ChoosePictureDialog
import com.dalraro.a21du.shopping_cart.view.dialog.SelectRefundReasonDialog
import com.dalraro.a21du.sku.utils.ScreenUtils
import com.dalraro.a21du.utils.GlideEngine
import com.dalraro.a21du.utils.GlideUtils
import com.dalraro.a21du.utils.HuangouBadgeView
import com.dalraro.a21du.utils.RealPathFromUriUtils
import com.dalraro.a21du.utils.StaticUtil
import com.dalraro.a21du.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ApplyForRefundActivity : BaseActivity() {
    /**
     * Assigned only in the getOrder success branch; fillGoods and the confirm handler read it, so
     * they must not run before the order has loaded or the lateinit access throws.
     */
    internal lateinit var orderDetailsBean: OrderDetailsBean
    /**
     * Id of the chosen refund reason. It stays empty until the reason dialog reports a choice, and
     * the confirm handler refuses to submit while it is empty.
     */
    internal var select_type = ""
    lateinit var dialog: ChoosePictureDialog
    private var order_code="";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_for_refund_new)
        setTextStyle();
        findViewById<View>(R.id.v_order_detail_back).setOnClickListener { finish() }
        // The "!!" throws if the launching intent has no "orderNum" extra, so callers must always
        // supply it.
        order_code=intent.getStringExtra("orderNum")!!;
        // Both requests are in flight at once, and each one pairs its own showLoading with
        // dismissLoading in both of its callbacks.
        requestMaxRefundMoney();
        showLoading();
        OrderManager.getInstance().getOrder(order_code,object : InsNetRequestCallback<OrderDetailsBean> {
            override fun onSuccess(t: OrderDetailsBean?) {
                dismissLoading();
                // A null order skips this whole branch, so the goods, reason picker, pictures and
                // confirm button are never wired.
                if (t != null) {
                    orderDetailsBean=t;
                    fillGoods();
                    findViewById<TextView>(R.id.tv_order_detail_title).setText("申请退款");
                    findViewById<LinearLayout>(R.id.ll_select_type).setOnClickListener {
                        // The dialog result feeds two places: its title is shown to the user and
                        // its id becomes select_type for the submit call. The text turns black to
                        // mark that a reason has been chosen.
                        SelectRefundReasonDialog { data ->
                            findViewById<TextView>(R.id.tv_select_type).setText(data.title);
                            select_type=data.id;
                            findViewById<TextView>(R.id.tv_select_type).setTextColor(Color.parseColor("#000000"))
                        }.show(supportFragmentManager,"");
                    }
                    // initView is called only after orderDetailsBean is set, because the confirm
                    // handler it installs reads the order code from it.
                    initView()


                }
            }

            override fun onFailure(
                t: OrderDetailsBean?,
                errorMsg: String?
            ) {
                // A failed order load only hides the loading state; no message is shown and the
                // screen stays unwired.
                dismissLoading();

            }
        })
    }

    /**
     * Parses the JSON string into MaxRefundFeeBean and reads data.info.max_refund_fee. It writes
     * that fee into the amount field, installs a watcher that caps later edits, and shows the fee
     * as a hint.
     */
    private fun requestMaxRefundMoney() {
        showLoading();
        OrderManager.getInstance().afterSalesOrderGetMaxRefundMoney(order_code,object :InsNetRequestCallback<String>{
            override fun onSuccess(t: String?) {
                dismissLoading();
                var  maxRefundFeeBean= GsonUtils.fromJson(t,MaxRefundFeeBean::class.java);
                if (maxRefundFeeBean != null) {
                    var maxRefundFee=maxRefundFeeBean.data.info.max_refund_fee;
                    findViewById<EditText>(R.id.et_price)?.let {
                        // The field is filled before the watcher is attached, so this first
                        // setText does not pass through the cap check.
                        it.setText(UnitUtil.parseDouble2ShortStringWithSize("",1.1875f,UnitUtil.parseDouble22String(maxRefundFee)));
                        it?.addTextChangedListener(object :TextWatcher{
                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {

                            }

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {
                            }

                            // Caps the entered amount at the maximum refundable fee
                            override fun afterTextChanged(s: Editable?) {
                                var current=s?.toString()
                                // An empty field counts as 0.0, which is never above the cap, so
                                // clearing the field leaves it empty. Text that does not parse,
                                // such as ".", returns early and is left as typed.
                                current=if(!current.isNullOrEmpty()) current else "0.0"
                                val value=current.toDoubleOrNull()?:return
                                // Example with a cap of 50.0: typing 60 gives value 60 > 50, so
                                // the field is reset to the formatted 50. Typing 30 changes
                                // nothing. That reset calls this watcher again, and the equality
                                // check ends the loop when the reset text parses back to the cap.
                                if(value==maxRefundFee){
                                    return;
                                }else if(value>maxRefundFee){
                                    it.setText(UnitUtil.parseDouble2ShortStringWithSize("",1.1875f,UnitUtil.parseDouble22String(maxRefundFee)));
                                }

                            }

                        })
                    };
                    // Tells the user the amount can be edited and shows the upper limit in
                    // two-decimal form.
                    findViewById<TextView>(R.id.tv_price2).setText("可修改，最多可退¥"+UnitUtil.parseDouble22String(maxRefundFee));
                }
            }

            override fun onFailure(t: String?, errorMsg: String?) {
                dismissLoading();

            }
        })
    }

    /**
     * Reads only the first goods group of the order. More than one item shows a horizontal list
     * with a count. Exactly one item shows the single-item row. An empty list leaves both views as
     * the layout defines them.
     */
    private fun fillGoods() {
        var goodsList=orderDetailsBean.data.list.goods[0].goods_list;
        if(goodsList.size>1){
            findViewById<LinearLayout>(R.id.ll_goods_multi).visibility=View.VISIBLE;
            findViewById<RelativeLayout>(R.id.rl_goods_single).visibility=View.GONE;
            findViewById<RecyclerView>(R.id.rlv).adapter=ApplyRefundGoodsAdapter().apply{
                this.setNewInstance(goodsList)
            }
            findViewById<RecyclerView>(R.id.rlv).layoutManager=LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
            // For example, three items display as "共3件".
            findViewById<TextView>(R.id.tv_goods_count).setText("共${goodsList.size}件");

        }else if(goodsList.size==1){
            findViewById<LinearLayout>(R.id.ll_goods_multi).visibility=View.GONE;
            findViewById<RelativeLayout>(R.id.rl_goods_single).visibility=View.VISIBLE;
            // Fills the single-item row from its fields: image with badge by type, title, price,
            // SKU text, and the quantity prefixed with "x".
            goodsList[0].apply {
                GlideUtils.loadImage(findViewById<RoundedImageView>(R.id.riv),this.img);
                HuangouBadgeView.showOrHideBadge(this@ApplyForRefundActivity,findViewById<RoundedImageView>(R.id.riv),this.type);
                findViewById<TextView>(R.id.tv_single_good_title).setText(this.goods_title);
                findViewById<TextView>(R.id.tv_single_good_price).setText(UnitUtil.parseDouble2ShortStringWithSize("",16/14f,this.price));
                findViewById<TextView>(R.id.tv_single_good_sku).setText(StaticUtil.getSkuText(this.sku_key));
                findViewById<TextView>(R.id.tv_single_good_count).setText("x"+this.nums);
            }
        }

    }

    /**
     * Makes the section title, the single-item title, the amount field and its currency label bold
     * at a 1.3f factor.
     */
    private fun setTextStyle() {
        StaticUtil.setTextBold(findViewById<TextView>(R.id.tv_tui_kuan_shang_pin),1.3f);
        StaticUtil.setTextBold(findViewById<TextView>(R.id.tv_single_good_title),1.3f);
        StaticUtil.setTextBold(findViewById<EditText>(R.id.et_price),1.3f);
        StaticUtil.setTextBold(findViewById<TextView>(R.id.tv_yuan),1.3f);
    }

    /**
     * Holds the selected pictures as LocalMedia. Its data drives the preview, the footer rule and
     * the upload loop.
     */
    lateinit var adapter: CommentPicAdapter
    /**
     * The add-picture tile shown as the list footer. It is kept in one instance and re-attached by
     * addFooter.
     */
    lateinit var footer:View;
    override fun initView() {
        // Option 0 of the choice dialog opens the camera and option 1 opens the gallery.
        dialog = ChoosePictureDialog(this@ApplyForRefundActivity)
        dialog.setOnSelectListener {
            when (it) {
                0 -> {
                    PictureSelector.create(this).openCamera(SelectMimeType.ofImage()).forResult(
                        object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: java.util.ArrayList<LocalMedia>) {
                                // A camera result is appended to the current picture list.
                                var list = ArrayList<LocalMedia>()
                                // filterNotNull drops any null entries before the new shots are
                                // appended. The camera path sets no limit itself, so only
                                // addFooter hides the add tile once three or more pictures are
                                // present.
                                list.addAll(adapter.data.filterNotNull())
                                list.addAll(result)
                                adapter.setNewInstance(list)
                                addFooter()
                            }

                            override fun onCancel() {
                            }
                        }
                    )
                }
                1 -> {
                    // The gallery opens with the current pictures preselected and a limit of 3, so
                    // its result replaces the whole list instead of being appended.
                    PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setMaxSelectNum(3)
                        .isGif(false).isWebp(false).setSelectedData(adapter.data)
                        .setImageEngine(GlideEngine.createGlideEngine()).forResult(object :
                            OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: java.util.ArrayList<LocalMedia>) {
                                var list = ArrayList<LocalMedia>()
                                list.addAll(result)
                                adapter.setNewInstance(list)
                                addFooter()
                            }

                            override fun onCancel() {
                            }
                        })
                }
            }
        }

        // The tile is inflated without a parent, so its 80dp by 80dp size has to be set explicitly
        // as layout params.
        footer = layoutInflater.inflate(R.layout.view_add_pic, null)
        footer.setLayoutParams(
            LinearLayout.LayoutParams(
                ScreenUtils.dp2Px(
                    this@ApplyForRefundActivity,
                    80f
                ).toInt(),
                ScreenUtils.dp2Px(this@ApplyForRefundActivity, 80f).toInt())
        )

        footer.setOnClickListener {
            dialog.show()
        }
        adapter = CommentPicAdapter(R.layout.item_comment_pic)
        // Called right after the adapter is created so that an empty list still shows the add
        // tile.
        addFooter()
        // Removes the tapped picture by position, refreshes the list, and re-checks whether the
        // add tile should come back.
        adapter.setCloseListener {
            adapter.data.removeAt(it)
            adapter.notifyDataSetChanged()
            addFooter()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            var allData=this@ApplyForRefundActivity.adapter.data;
            var list=ArrayList<String>()
            // Builds the preview list from the picture paths. Null paths and the "添加" placeholder
            // are skipped. On Android Q and later, each stored content URI is converted to a file
            // path through RealPathFromUriUtils.
            for(i in allData){
                val path = i?.path
                if(path==null||path=="添加"){
                    continue;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    list.add(RealPathFromUriUtils.getRealPathFromUri(this@ApplyForRefundActivity,Uri.parse(path)))
                } else {
                    list.add(path)
                }
            }
            // The tapped position and the path list are passed to ImagePreviewActivity, which
            // opens at that index.
            var intent = Intent(mActivity, ImagePreviewActivity::class.java)
            intent.putExtra(ImagePreviewActivity.START_IAMGE_POSITION, position)
            intent.putExtra("imageList", list)
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.rv_pic).adapter = adapter
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Validation runs in order: the reason first, then a non-empty amount. The amount sent
            // is the field text as typed.
            if(select_type.isEmpty()){
                ToastUtil.showShort("请选择退款原因");
                return@setOnClickListener;
            }
            if( findViewById<EditText>(R.id.et_price).text.toString().isEmpty()){
                ToastUtil.showShort("请输入退款金额");
                return@setOnClickListener;
            }
            // With no pictures the request is sent at once, with an empty string in the picture
            // argument and the "type" intent extra passed through unchanged.
            if(adapter.data.isEmpty()){
                var fee = orderDetailsBean.data.list.fee
                OrderManager.getInstance().afterSalesOrderAdd(
                    orderDetailsBean.data.list.base.order_code,
                    select_type,
                    findViewById<EditText>(R.id.et).text.toString(),
                    "",
                    intent.getStringExtra("type"),
                    findViewById<EditText>(R.id.et_price).text.toString(),
                    object : InsNetRequestCallback<String> {
                        override fun onSuccess(t: String?) {
                            dismissLoading()
                            // The response is parsed as JSON. Code 0 means success, and any other
                            // code shows the server's "message" field.
                            var jsonObject = JSONObject(t)
                            var code = jsonObject.getInt("code")
                            if (code == 0) {
                                EventBus.getDefault().post(ApplyForRefundEventMessage())
                                ToastUtil.showShort("提交成功！")
                                setResult(RESULT_OK)
                                finish()
                                EventBus.getDefault()
                                    .post(OrderChangeEvent(orderDetailsBean.data.list.base.order_code))
                            } else {
                                ToastUtil.showShort(jsonObject.getString("message"))
                            }
                        }

                        override fun onFailure(t: String?, errorMsg: String?) {
                            dismissLoading()
                            ToastUtil.showShort("提交失败！")
                        }
                    })
            }else{
                // Collects the returned URLs in the order the uploads finish, which need not match
                // the order of the pictures.
                var urls=ArrayList<String>();
                showLoading()
                // Every picture starts its upload at once. The URL count is then compared with
                // adapter.data.size, so the list must not change while uploads are running.
                for(i in adapter.data){
                    OssManager.getInstance().uploadGoods(this@ApplyForRefundActivity,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            RealPathFromUriUtils.getRealPathFromUri(this,Uri.parse(i!!.path))
                        } else {
                            i!!.path
                        }
                        , object : OssManager.AliyunUploadView {
                            override fun UploadSuccess(url: String) {
                                urls.add(url);
                                // Submit once every selected picture has been uploaded
                                if(urls.size==adapter.data.size){
                                    var urlstr=""
                                    // Each URL is cut to start at its "goods/" part, then the
                                    // parts are joined with commas and the trailing comma is
                                    // dropped. For example, two uploads ending in goods/a.jpg and
                                    // goods/b.jpg produce "goods/a.jpg,goods/b.jpg".
                                    for(j in urls){
                                        urlstr=urlstr+j.substring(j.indexOf("goods/"))+","
                                    }
                                    OrderManager.getInstance().afterSalesOrderAdd(
                                        orderDetailsBean.data.list.base.order_code,
                                        select_type,
                                        findViewById<EditText>(R.id.et).text.toString(),
                                        if(urlstr.isNotEmpty()) urlstr.substring(0,urlstr.length-1) else{""},
                                        intent.getStringExtra("type"),
                                        findViewById<EditText>(R.id.et_price).text.toString(),
                                        object : InsNetRequestCallback<String> {
                                            override fun onSuccess(t: String?) {
                                                dismissLoading()
                                                var jsonObject = JSONObject(t)
                                                var code = jsonObject.getInt("code")
                                                if (code == 0) {
                                                    EventBus.getDefault().post(ApplyForRefundEventMessage())
                                                    EventBus.getDefault()
                                                        .post(OrderChangeEvent(orderDetailsBean.data.list.base.order_code))
                                                    ToastUtil.showShort("提交成功！")
                                                    finish()
                                                } else {
                                                    ToastUtil.showShort(jsonObject.getString("message"))
                                                }
                                            }

                                            override fun onFailure(t: String?, errorMsg: String?) {
                                                dismissLoading()
                                                ToastUtil.showShort("提交失败！")
                                            }
                                        }
                                    )
                                }
                            }

                            // Any single failed upload hides the loading state and shows the
                            // error. The submit then never runs, because urls can no longer reach
                            // the picture count.
                            override fun Uploaddefeated(error: String) {
                                dismissLoading()
                                ToastUtil.showShort(error);
                            }
                        })
                }

            }

        }
    }

    /**
     * Re-attaches the add tile whenever fewer than three pictures are listed. For example, with
     * two pictures the tile shows, and with three it stays hidden. The tile is detached from any
     * previous parent first, because Android refuses to add a view that already has a parent.
     */
    fun addFooter(){
        adapter.removeAllFooterView();
        if (adapter.data.size < 3) {
            LogUtils.e("adapter.data.size---->   "+adapter.data.size)
            if(footer.parent !=null){
                (footer.parent as ViewGroup).removeView(footer)
            }

            this@ApplyForRefundActivity.adapter.addFooterView(footer)
        }
    }
}
