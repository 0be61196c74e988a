/*
 * Shows a screen where the user scores a purchased item, writes text, attaches pictures and
 * submits a review. The item arrives as the "goods" intent extra and fills the header. The picture
 * grid adapter holds the chosen LocalMedia items plus a trailing placeholder whose path is "添加".
 * On submit, each picture is uploaded through OssManager and tracked in uploadMap. Every upload
 * success posts to mHandler, which calls publish once no entry is still null. publish sends the
 * comment and, on code 0, posts two EventBus events and closes.
 */
package com.dalraro.a21du.mine.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.makeramen.roundedimageview.RoundedImageView
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.ImagePreviewActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.bean.EvaluateChangeEvent
import com.dalraro.a21du.mine.bean.OrderChangeEvent
import com.dalraro.a21du.network.entity.EmptyResponse
import com.dalraro.a21du.network.entity.UnValuateResponse
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback
import com.dalraro.a21du.network.manager.CommentManager
import com.dalraro.a21du.network.manager.OssManager
import com.dalraro.a21du.shopping_cart.view.dialog.ChoosePictureDialog
import com.dalraro.a21du.utils.GlideEngine
import com.dalraro.a21du.utils.GlideUtils
import com.dalraro.a21du.utils.HuangouBadgeView
import com.dalraro.a21du.utils.RealPathFromUriUtils
import com.dalraro.a21du.utils.StaticUtil
import com.dalraro.a21du.utils.ToastUtil
import com.dalraro.a21du.widget.simpleratingbar.SimpleRatingBar
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

class PublishCommentActivity : BaseActivity() {
    lateinit var adapter: CommentPicAdapter
    lateinit var dialog: ChoosePictureDialog
    var goods: UnValuateResponse.ListBean? = null
    var order_code: String? = null
    val commentManager: CommentManager = CommentManager.getInstance()
    /**
     * Maps each local picture path to its uploaded key, with null while the upload is pending. The
     * LinkedHashMap keeps insertion order, so the published keys follow grid order.
     */
    val uploadMap: MutableMap<String, String?> = LinkedHashMap()
    /**
     * Stops a second publish, because mHandler receives one message per upload success. It is
     * reset on each submit tap.
     */
    private var uploadPublished = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_comment)
        // initView runs first so that dialog exists before setGoods builds the adapter whose add
        // tile opens it.
        initView()
        getData()
    }

    private fun getData() {
        goods = intent.getParcelableExtra("goods")
        setGoods()
    }

    override fun initView() {
        // ADJUST_PAN pans the window so the focused text field stays visible above the keyboard
        // instead of resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        findViewById<View>(R.id.tv_order_commit_back).setOnClickListener { finish() }
        goods = intent.getParcelableExtra("goods")
        order_code = intent.getStringExtra("order_code")
        dialog = ChoosePictureDialog(this)
        // Position 0 opens the camera; position 1 opens the gallery.
        dialog.setOnSelectListener { position ->
            when (position) {
                0 -> {
                    PictureSelector.create(this).openCamera(SelectMimeType.ofImage())
                            .setSelectedData(adapter.data.let {
                                // Hands the picker the current selection without the trailing
                                // placeholder, so [a, b, placeholder] becomes [a, b].
                                if ("添加" != it[it.size-1].path) it else it.subList(0,it.size-1)})
                            .forResult(object : OnResultCallbackListener<LocalMedia> {
                                override fun onResult(result: ArrayList<LocalMedia>) {
                                    val newList: MutableList<LocalMedia> =
                                        ArrayList<LocalMedia>()
                                    newList.addAll(result)
                                    // The result replaces the whole grid list, so addFooter must
                                    // re-append the placeholder when there is room.
                                    adapter.setNewInstance(newList)
                                    addFooter()
                                }

                                override fun onCancel() {

                                }
                            })
                }
                1 -> {
                    PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setMaxSelectNum(6)
                        .isGif(false)
                        .isWebp(false)
                        .setSelectedData(adapter.data.let {
                            if ("添加" != it[it.size-1].path) it else it.subList(0,it.size-1)})
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: ArrayList<LocalMedia>) {
                                val newList: MutableList<LocalMedia> =
                                    ArrayList<LocalMedia>()
                                newList.addAll(result)
                                adapter.setNewInstance(newList)
                                addFooter()
                            }

                            override fun onCancel() {

                            }
                        })
                }
            }
        }
        findViewById<TextView>(R.id.tv_anonymous).setOnClickListener {
            // Only the selected state is toggled here; publish reads it as the anonymous flag, "1"
            // or "0".
            findViewById<TextView>(R.id.tv_anonymous).isSelected =
                !findViewById<TextView>(R.id.tv_anonymous).isSelected
        }
    }

    // Publishes once every picture has been uploaded
    val mHandler: Handler = Handler { msg ->
        if(!uploadPublished && uploadMap.values.all {
                // The Handler is built with a callback during construction on the main thread, so
                // every upload result is checked on that looper. Returning false leaves the
                // message unconsumed, but the default handleMessage does nothing with it.
                it!=null
            }){
            uploadPublished = true
            publish()
        }
        false
    }

    fun setGoods() {
        // Without goods, neither the header nor the picture grid is set up.
        if (null == goods) return
        goods!!.apply {
            if (null != img) GlideUtils.loadImage(findViewById<RoundedImageView>(R.id.iv_goods), img)
            HuangouBadgeView.showOrHideBadge(
                this@PublishCommentActivity,
                findViewById<RoundedImageView>(R.id.iv_goods),
                this.type
            )
            if (null != goods_title) findViewById<TextView>(R.id.tv_name).text = goods_title
            // For example, nums 2 is shown as "*2".
            if (null != nums) findViewById<TextView>(R.id.tv_num).text = "*$nums"
            if (null != price) findViewById<TextView>(R.id.tv_price).text = price
            if (null != sku_key) {
                val skuText = StaticUtil.getSkuText(sku_key)
                findViewById<TextView>(R.id.tv_info).text = skuText
            }
            // The grid shows four pictures per row.
            findViewById<RecyclerView>(R.id.rv_pic).layoutManager =
                GridLayoutManager(this@PublishCommentActivity, 4)
            adapter = CommentPicAdapter(R.layout.item_comment_pic)
            // Removing a picture when six are shown leaves five and no placeholder, so addFooter
            // puts the add tile back.
            adapter.setCloseListener {
                adapter.removeAt(it)
                addFooter()
            }
            adapter.setOnItemClickListener { adapter, view, position ->
                val list=this@PublishCommentActivity.adapter.data
                val imgList = ArrayList<String?>()
                for (localMedia in list) {
                    val fileUrl = localMedia?.path ?: continue
                    if(fileUrl == "添加") continue
                    // On Android 10 and above the stored path is a content URI, so it is resolved
                    // to a file path for the preview.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        imgList.add(RealPathFromUriUtils.getRealPathFromUri(this@PublishCommentActivity,Uri.parse(fileUrl)))
                    else imgList.add(fileUrl)
                }
                val intent = Intent(mActivity, ImagePreviewActivity::class.java)
                intent.putExtra(ImagePreviewActivity.START_IAMGE_POSITION, position)
                intent.putExtra("imageList", imgList as Serializable?)
                startActivity(intent)
            }
            adapter.setAddListener {
                dialog.show()
            }
            findViewById<EditText>(R.id.et).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // The counter shows the length of the current text, or 0 for null.
                    findViewById<TextView>(R.id.tv_count).text =
                        (p0 ?: "").length.toString()
                }

                override fun afterTextChanged(p0: Editable?) {

                }

            })
            // Called before the adapter is attached, so an empty grid starts with only the add
            // tile.
            addFooter()
            findViewById<RecyclerView>(R.id.rv_pic).adapter = adapter
            findViewById<TextView>(R.id.tv_commit).setOnClickListener {
                // The rating is truncated to an Int, so 0.5 counts as 0 and blocks the submit.
                if( findViewById<SimpleRatingBar>(R.id.ratingBar).rating.toInt()==0){
                    ToastUtil.showLong("请对商品进行评分")
                    return@setOnClickListener
                }
                // Clearing removes entries from an earlier attempt whose upload failed.
                uploadMap.clear()
                uploadPublished = false
                // More than one item means at least one real picture. With one picture the list is
                // [picture, placeholder], and six pictures carry no placeholder.
                if(adapter.data.size>1) {
                    showLoading("正在上传")
                    for(media in adapter.data){
                        if(media==null || media.path == "添加") continue
                        uploadMap[media.path]=null
                        upload(media.path)
                    }
                }
                else{
                    showLoading()
                    // With no pictures uploadMap is empty, so publish sends "" as the picture
                    // list.
                    publish()
                }
            }
        }

    }

    private fun publish(){
        // Builds "k1,k2," from the uploaded keys; the trailing comma is cut below, giving
        // "evaluate/a,evaluate/b".
        val imageBuilder=StringBuilder()
        for((key,value) in uploadMap){
            imageBuilder.append("$value,")
        }
        val pics = imageBuilder.toString()
        // The arguments are, in order: the anonymous flag, the integer score, the trimmed text,
        // the comma-joined keys and the item id.
        commentManager.publishComment(
            if(findViewById<TextView>(R.id.tv_anonymous).isSelected) "1" else "0",
            findViewById<SimpleRatingBar>(R.id.ratingBar).rating.toInt().toString(),
            findViewById<EditText>(R.id.et).text.toString().trim(),
            if(pics.isEmpty()) "" else pics.substring(0, pics.length -1),
            goods?.id,object : InsNetRequestCallback<EmptyResponse>{
                override fun onSuccess(t: EmptyResponse?) {
                    dismissLoading()
                    // Only code 0 counts as success; any other code shows the server message and
                    // keeps the screen open.
                    if(t!=null && t.code==0){
                        // These events let other screens refresh their lists; OrderChangeEvent
                        // carries the order_code from the intent.
                        EventBus.getDefault().post(EvaluateChangeEvent())
                        EventBus.getDefault().post(OrderChangeEvent(order_code))
                        ToastUtil.showLong("评价成功")
                        finish()
                    }else{
                        t!!.message?.apply {
                            ToastUtil.showLong(t.message)
                        }
                    }
                }

                override fun onFailure(t: EmptyResponse?, errorMsg: String?) {
                    dismissLoading()
                    ToastUtil.showLong(errorMsg)
                }

            })
    }

    fun upload(path: String) {
        // Uploads the resolved file path on Android 10 and above, but the map key stays the
        // original path.
        OssManager.getInstance()
            .uploadEvaluate(this, if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) RealPathFromUriUtils.getRealPathFromUri(this@PublishCommentActivity,Uri.parse(path))
            else path, object : OssManager.AliyunUploadView {
                override fun UploadSuccess(url: String) {
                    // Keeps the part of the returned URL from "evaluate/" onward, so
                    // "host/evaluate/x.jpg" becomes "evaluate/x.jpg".
                    uploadMap[path] = url.subSequence(url.indexOf("evaluate/"), url.length).toString()
                    mHandler.sendEmptyMessage(0)
                }

                override fun Uploaddefeated(error: String) {
                    // The failed entry stays null, so mHandler never publishes this attempt;
                    // tapping submit again clears the map and retries every upload.
                    ToastUtil.showLong(error)
                    dismissLoading()
                }

            })
    }

    // Appends the "add picture" placeholder item while there is room for more pictures
    fun addFooter() {
        // Uses a null-safe map because adapter items may be null.
        val pathList = adapter.data.map { it?.path }
        if (!(pathList.contains("添加"))) {
            // Adds the placeholder only below six items; with five pictures the grid grows to six,
            // and with six it gets no add tile.
            if (adapter.data.size < 6) {
                LogUtils.e("adapter.data.size---->   ${adapter.data.size}")
                adapter.addData(LocalMedia.generateLocalMedia(mActivity, "添加"))
            }
        }
    }
}
