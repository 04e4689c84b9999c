/*
 * Shrinks a bitmap into a PNG file in the configured folder, sends it as Base64 for OCR, and
 * reports through UploadResultInterface. toUploadImg compresses on the calling thread, runs the
 * request on the IO scheduler and handles the reply on the main thread; a SUCCESS status is stored
 * in the shared lastResult before the listener is notified.
 */
package com.fenretix.sdk.wepay.utlis

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils

import com.fenretix.sdk.wepay.constant.ConfigConstants
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

class UploadImgHandle (val mActivity:BaseActivity){


    /**
     * 压缩图片,将大小控制在5M以内
     */
    private fun compressionPic(idPic:Bitmap, fileName:String):File{
        var uploadFile:File = saveToFile(idPic,fileName,100)
        // Sizes are compared in whole megabytes after integer division, so a 5.9 MB file counts as
        // 5 and ends the loop, while a 12 MB file is halved in width and height and written again.
        // PNG is lossless, so the quality argument has no effect and only scaling shrinks the
        // file.
        while (uploadFile.length()/1024/1024 > 5){
            val bitmap = BitmapFactory.decodeFile(uploadFile.path)
            uploadFile = saveToFile(Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, bitmap.height / 2, true),fileName,80)
        }
        return uploadFile
    }

    private fun saveToFile(bm : Bitmap,fileName: String,quality:Int) : File{
        val filePath = ConfigConstants.weboxFilePath
        val fileDir = File(filePath)
        if (!fileDir.exists()){
            fileDir.mkdir()
        }
        // The name is appended straight to the configured path string, so that path needs its own
        // trailing separator; every call overwrites the same file.
        val file = File(filePath + fileName)
        val out = FileOutputStream(file)
        if (bm.compress(Bitmap.CompressFormat.PNG, quality, out)) {
            out.flush()
            out.close()
        }
        return file
    }

    /**
     * 压缩图片后上传进行OCR识别
     */
    fun toUploadImg(bm: Bitmap,fileName: String,uploadListener:UploadResultInterface){
        val uploadFile = compressionPic(bm,fileName)
        val apiService = RetrofitClient.getInstance().create(mActivity.applicationContext,WepayApi::class.java)
        apiService.ocrIdentify(RequestBean.OcrIdentify(ImageUtil.imageToBase64(uploadFile.absolutePath)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Beans.OcrResult>{
                override fun accept(result: Beans.OcrResult) {
                    if (result.orderStatus == "SUCCESS"){
                        lastResult = result
                        uploadListener.onUploadResult(uploadFile.absolutePath,uploadFile.absolutePath)
                    }else{
                        // A non-SUCCESS status is shown as a toast with the server's cause, or a
                        // fixed fallback when cause is empty, and the listener is not called.
                        var errMsg: String =if (!TextUtils.isEmpty(result.cause))
                            result.cause else "未知异常"
                        errMsg = if (!TextUtils.isEmpty(result.cause))
                            result.cause else errMsg
                        mActivity.hideLoadingDialog()
                        ToastUtil.showToast(mActivity, errMsg)
                    }
                }
            }, FailedFlowable(mActivity, object : FailedFlowable.FailedCallBack {
                override fun onCallBack(msg: String) {
                    uploadListener.onUploadError(msg)
                }
            })
            )
    }

    companion object {
        /** What the server read off the last image that passed. */
        var lastResult: Beans.OcrResult? = null
    }

    public interface UploadResultInterface {
        fun onUploadResult(imgPath:String,localPath:String)
        fun onUploadError(errorMsg: String)
    }
}
