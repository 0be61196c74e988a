/*
 * Shows the negotiation log for one after-sales case, identified by the afs_code extra. The
 * adapter is created with the activity and attached before getData runs, so the list starts empty.
 * It fills in when afterSalesLogLog returns a response with code 0. A failed or non-zero response
 * leaves the list empty.
 */
package com.dalraro.a21du.AfterSale

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dalraro.a21du.BaseActivity
import com.dalraro.a21du.R
import com.dalraro.a21du.mine.manager.OrderManager
import com.dalraro.a21du.network.entity.NegotiationHistoryBean
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback

class NegotiationHistoryActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_negotiation_history)
        findViewById<View>(R.id.v_order_detail_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rlv).adapter = adapter
        getData()
    }
    /**
     * A single adapter lives as long as the activity; getData swaps its data instead of building a
     * new adapter.
     */
    var adapter = NegotiationHistoryAdapter()
    fun getData(){
        OrderManager.getInstance().afterSalesLogLog(intent!!.getStringExtra("afs_code"),
            object : InsNetRequestCallback<String> {
                override fun onSuccess(t: String?) {
                    var fromJson = Gson().fromJson<NegotiationHistoryBean>(t, NegotiationHistoryBean::class.java)
                    if (fromJson.code == 0){
                        // setNewInstance replaces the whole list, so calling getData again shows
                        // only the latest log.
                        adapter.setNewInstance(fromJson.data.list)
                    }
                }

                override fun onFailure(t: String?, errorMsg: String?) {

                }

            })
    }

    companion object{
         /**
          * afs_code is the only extra, and getData reads it back to request the log.
          */
         fun startNegotiationHistoryActivity(context: Context,afs_code:String){
            val intent = Intent(context,NegotiationHistoryActivity::class.java)
            intent.putExtra("afs_code",afs_code)
            context.startActivity(intent)
        }
    }
}
