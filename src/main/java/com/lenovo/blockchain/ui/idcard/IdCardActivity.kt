/*
 * Lets a user enter a name and an ID card number, checks both locally, and hands them to a
 * presenter that calls back into this screen to navigate or show messages. onCreate sets the
 * layout, builds the presenter and then wires the views in initViews. Each text field has a clear
 * button that is visible only while the field has text. Submitting runs the two checks in order
 * and stops at the first failure with a toast. Only then are the analytics event and
 * presenter.submit called. The to*UI, finishSelf, setSubmitEnable and showToast methods are the
 * calls the presenter makes back into this screen.
 */
package com.lenovo.blockchain.ui.idcard

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import com.lenovo.blockchain.R
import com.lenovo.blockchain.base.BaseActivity
import com.lenovo.blockchain.ui.login.LoginActivity
import com.lenovo.blockchain.ui.main.MainActivity
import com.lenovo.blockchain.ui.nickname.NickActivity
import com.lenovo.blockchain.util.AnalyticsUtils
import com.lenovo.blockchain.util.Logger
import com.lenovo.blockchain.util.UIUtils

class IdCardActivity : BaseActivity(),
        IdCardContract.View {

    override lateinit var presenter: IdCardContract.Presenter

    private lateinit var nameEditText: EditText
    private lateinit var nameClearBtn: ImageButton

    private lateinit var numberEditText: EditText
    private lateinit var numberClearBtn: ImageButton

    private lateinit var submitButton: Button

    private lateinit var switchAccountText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_idcard)

        setDarkStatusIcon(true)
        setStatusBarColor(R.color.main_bg_color)

        // IdCardPresenter's init also assigns itself to this.presenter, so both assignments hold
        // the same object. This must happen before any click can reach presenter.
        presenter = IdCardPresenter(this)

        initViews()
    }

    override fun onResume() {
        Logger.d()
        super.onResume()
        AnalyticsUtils.trackResume(this)
    }

    override fun onPause() {
        Logger.d()
        super.onPause()
        AnalyticsUtils.trackPause(this)
    }

    override fun initViews() {
        setTitle(R.string.idcard_title)

        nameEditText = findViewById(R.id.idcard_name_editText)
        nameEditText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the field
                // does not shift as text appears or disappears.
                if(s==null || s.length==0){
                    nameClearBtn.visibility = View.INVISIBLE
                }else{
                    nameClearBtn.visibility = View.VISIBLE
                }
            }
        })

        nameClearBtn = findViewById(R.id.idcard_name_clear)
        nameClearBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                nameEditText.text.clear()
            }
        })

        numberEditText = findViewById(R.id.idcard_number_editText)
        numberEditText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s==null || s.length==0){
                    numberClearBtn.visibility = View.INVISIBLE
                }else{
                    numberClearBtn.visibility = View.VISIBLE
                }
            }
        })

        numberClearBtn = findViewById(R.id.idcard_number_clear)
        numberClearBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                numberEditText.text.clear()
            }
        })

        submitButton = findViewById(R.id.idcard_submit)
        submitButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val name = nameEditText.text.toString()
                // Validation here uses the trimmed text, but the text passed to the presenter
                // below is untrimmed, and the presenter validates it again.
                if(!UIUtils.isIDNameOk(name.trim())){
                    Toast.makeText(this@IdCardActivity,
                            R.string.idcard_name_err, Toast.LENGTH_SHORT).show()
                    return
                }

                val number = numberEditText.text.toString()
                if(!UIUtils.isIDCardOk(number.trim())){
                    Toast.makeText(this@IdCardActivity,
                            R.string.idcard_number_err, Toast.LENGTH_SHORT).show()
                    return
                }

                // Recorded only after both local checks pass, right before the request is handed
                // to the presenter.
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_FINISH_VERIFICATION)
                presenter.submit(nameEditText.text.toString(),
                        numberEditText.text.toString())
            }
        })

        switchAccountText = findViewById(R.id.idcard_switch_account)
        switchAccountText.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                presenter.switchAccount()
            }
        })
    }

    override fun onBackPressed() {
        Logger.d()
        // super.onBackPressed is not called, so forcedExitOnBackPressed fully replaces the default
        // back behaviour on this screen.
        forcedExitOnBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun toNickUI() {
        // Finishing after the start removes this screen from the back stack, so back from the
        // nickname screen does not return here.
        startActivity(Intent(this, NickActivity::class.java))
        finish()
    }

    override fun toAccountUI() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun toMainUI() {
        val intent = Intent(this, MainActivity::class.java)
        // With CLEAR_TOP, if a MainActivity is already in the task, every activity above it is
        // removed.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    /**
     * Used by the presenter when the saved user's status is "3": this screen closes without
     * opening another.
     */
    override fun finishSelf() {
        finish()
    }

    override fun toLoginUI() {
        // Unlike toAccountUI this does not call finish. This screen is removed only when CLEAR_TOP
        // clears it, which happens when a LoginActivity is already below it in the task.
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    override fun setSubmitEnable(enable: Boolean) {
        // The presenter turns this off while a request is pending and back on in both the success
        // and the error callback.
        submitButton.isEnabled = enable
    }

    override fun showToast(resId: Int) {
        Toast.makeText(this, resId,
                Toast.LENGTH_SHORT).show()
    }
}
