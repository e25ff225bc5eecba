/*
 * Holds the profile screen's state. Each update method puts one field into a parameter map and
 * sends it through updateUserInfo, which on success calls getInfo, so centerInfo is refreshed from
 * the server rather than edited locally. getInfo also copies the avatar URL and nickname into
 * UserManager's store when they are present. unregister chains an unregister request with a fresh
 * login and reports the outcome as a Boolean on its own LiveData, while update and getInfo
 * failures go to toastErrors.
 */
package com.obsadex.play.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.play.manager.UserManager
import com.obsadex.play.repository.AppRepository
import com.obsadex.play.repository.bean.CenterInfoBean
import com.obsadex.play.repository.onFailure
import com.obsadex.play.repository.onSuccess
import com.obsadex.play.repository.toastErrors
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.extension.toFormatStringYearMonthDay
import com.jallenia.base.util.ToastUtil
import kotlinx.coroutines.launch
import java.util.Date

class PersonActivityViewModel : BaseViewModel<AppRepository>() {
   private val centerInfoLiveData : MutableLiveData<CenterInfoBean> = MutableLiveData()
   val centerInfo:LiveData<CenterInfoBean> = centerInfoLiveData
   private val constellationListLiveData : MutableLiveData<List<String>> = MutableLiveData()
   private val constellationList:LiveData<List<String>> = constellationListLiveData

   /**
    * getInfo is reached only when the update succeeds, so a failed update leaves centerInfo
    * unchanged.
    */
   private fun updateUserInfo(param:HashMap<String,Any>){
      viewModelScope.launch {
         repository.doCenterUpdateInfo(param).onSuccess {
            getInfo()
         }.toastErrors()
      }
   }

   /**
    * 修改生日
    */
   fun updateBirth(birth:Date){
      val param = hashMapOf<String,Any>()
      // The date goes out as a formatted year-month-day string, not as a timestamp.
      param["birth"] = birth.toFormatStringYearMonthDay()
      updateUserInfo(param)

   }

   /**
    * 修改星座
    */
   fun updateConstellation(constellation:String){
      val param = hashMapOf<String,Any>()
      param["constellation"] = constellation
      updateUserInfo(param)
   }

   /**
    * 修改性别
    */
   fun updateGender(gender:Int){
      val param = hashMapOf<String,Any>()
      // Gender is sent as a string, so 1 goes out as "1".
      param["gender"] = gender.toString()
      updateUserInfo(param)

   }

   /**
    * This exposes the read-only view, because constellationList itself is private.
    */
   fun getConstellationListLiveData():LiveData<List<String>> = constellationList

   /**
    * The list is filled with twelve fixed entries and no repository call is made; the launch only
    * sets the value from viewModelScope.
    */
   fun getConstellationList() {
      viewModelScope.launch {
         val list = mutableListOf<String>()
         list.add("白羊座")
         list.add("金牛座")
         list.add("双子座")
         list.add("巨蟹座")
         list.add("狮子座")
         list.add("处女座")
         list.add("天秤座")
         list.add("天蝎座")
         list.add("射手座")
         list.add("摩羯座")
         list.add("水瓶座")
         list.add("双鱼座")
         constellationListLiveData.value = list
      }
   }



   fun getInfo(){
      viewModelScope.launch {
         val param = hashMapOf<String,Any>()
         // The request is sent with an empty parameter map.
         repository.doCenterCenterInfo(param).onSuccess {
            centerInfoLiveData.value = it
            // A null head image URL or nickname leaves the stored value untouched.
            it.userInfo?.head_img_url?.let { headImgUrl ->
               UserManager.userInfoStore.setHeadImgUrl(headImgUrl)
            }
            it.userInfo?.nickname?.let { nickname ->
               UserManager.userInfoStore.setNickname(nickname) }
         }.toastErrors()
      }
   }

   private val unregisterSuccessLiveData = MutableLiveData<Boolean>()
   /**
    * The value is true only when both the unregister and the follow-up login succeed.
    */
   fun getUnregisterSuccessLiveData() :MutableLiveData<Boolean> { return unregisterSuccessLiveData }

   fun unregister() {
      viewModelScope.launch{
         val param =  hashMapOf<String,Any>()
         repository.unregister(param).onSuccess {
            // 注销后重新登录并保存新的登录信息
            repository.login().onSuccess {
               UserManager.userInfoStore.saveLoginInfo(it)
               ToastUtil.showShort("注销成功")
               unregisterSuccessLiveData.value = true
            }.onFailure {
               ToastUtil.showShort("注销失败")
               unregisterSuccessLiveData.value = false
            }
         }.onFailure {
            ToastUtil.showShort("注销失败")
            unregisterSuccessLiveData.value = false
         }
      }

   }

}
