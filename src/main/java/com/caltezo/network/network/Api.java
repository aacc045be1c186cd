/*
 * Declares the backend's HTTP calls for Retrofit. Each method binds one relative POST path to an
 * Observable of the decoded reply, and every method except getIndustryList wraps that reply in
 * HttpReslut. Nothing here runs until Retrofit.create turns the interface into a proxy, which
 * needs a base URL and an RxJava 2 call adapter; each subscription then sends the request. Methods
 * with a RequestBody parameter send the body the caller built, while parameterless ones post
 * without caller input. Several paths are bound to two methods with different result types, so one
 * server reply is decoded into whichever bean the chosen method names.
 */
package com.caltezo.network.network;

import com.caltezo.bean.AddBuriedBean;
import com.caltezo.bean.AppInfoBean;
import com.caltezo.bean.CPBean;
import com.caltezo.bean.CompanyDataBean;
import com.caltezo.bean.CompanyDetialBean;
import com.caltezo.bean.CompanyMessageBean;
import com.caltezo.bean.CompanyPosBean;
import com.caltezo.bean.CompanyProductBean;
import com.caltezo.bean.CompanyWelfareBean;
import com.caltezo.bean.FaceBean;
import com.caltezo.bean.GsxzListBean;
import com.caltezo.bean.ImageBean;
import com.caltezo.bean.JiNeng;
import com.caltezo.bean.JobFairDetialBean;
import com.caltezo.bean.JobFairPersonBean;
import com.caltezo.bean.LoginBean;
import com.caltezo.bean.Manager;
import com.caltezo.bean.PersonalManage;
import com.caltezo.bean.PositionBean;
import com.caltezo.bean.PositionDetailBean;
import com.caltezo.bean.RcDetailBean;
import com.caltezo.bean.RcListBean;
import com.caltezo.bean.RecordBean;
import com.caltezo.bean.RefuseListBean;
import com.caltezo.bean.SalaryBean;
import com.caltezo.bean.SaveCompanyBean;
import com.caltezo.bean.SxAreaListBean;
import com.caltezo.bean.SxGsgmListBean;
import com.caltezo.bean.SxGzjyListBean;
import com.caltezo.bean.SxxLListBean;
import com.caltezo.bean.SystemMessageBean;
import com.caltezo.bean.Template;
import com.caltezo.bean.UnitListBean;
import com.caltezo.bean.UserBean;
import com.caltezo.bean.WhoSeeBean;
import com.caltezo.bean.XueliBean;
import com.caltezo.bean.YyzzBean;
import com.caltezo.bean.ZPHBean;
import com.caltezo.bean.Zhengshu;
import com.caltezo.bean.ZphDetailBean;
import com.caltezo.bean.ZphListBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Paths carry no leading slash, so Retrofit resolves them relative to the base URL and keeps its
 * path; Retrofit rejects a base URL whose path does not end in a slash.
 */
public interface Api {

	/**
	 * Interface fields are implicitly public static final, so this is a compile-time constant
	 * shared as Api.PAGE_SIZE, and its value 10 is inlined into any class that reads it.
	 */
	int PAGE_SIZE = 10;

	//登录  LoginBean
	@POST("login")
	Observable<HttpReslut<LoginBean>> login(@Body RequestBody body);

	//退出登录
	@POST("outLogin")
	Observable<HttpReslut<Object>> outLogin(@Body RequestBody body);

	//注册
	@POST("register")
	Observable<HttpReslut<Object>> register(@Body RequestBody body);

	//获取 xueli
	@POST("getDegreeList")
	Observable<HttpReslut<List<XueliBean>>> degreeList();

	//获取验证码
	@POST("getCode")
	Observable<HttpReslut<Object>> getCode(@Body RequestBody body);

	@POST("file/getFileImage")
	Observable<HttpReslut<Object>> upHeadImage(@Body RequestBody body);

	//完善个人信息
	@POST("updateUserInfo")
	Observable<HttpReslut<Object>> updateUserInfo(@Body RequestBody body);

	//获取个人技能
	@POST("getPersonalSkillById")
	Observable<HttpReslut<Object>> getPersonalSkillById(@Body RequestBody body);
	@Multipart
	@POST("file/getFile")
	Observable<HttpReslut<Object>> upFile(@Part MultipartBody.Part part);

	//获取完善信息 数据
	@POST("getPersonalManageList")
	Observable<HttpReslut<PersonalManage>> queryPersonalManageList(@Body RequestBody body);

	//获取完善信息 数据
	@POST("getPersonalManage")
	Observable<HttpReslut<PersonalManage>> queryPersonalManage(@Body RequestBody body);

	//获取简历模板
	@POST("getResumeTemplateList")
	Observable<HttpReslut<Template>> queryResumeTemplateList(@Body RequestBody body);

	//更新当前使用的简历模板
	@POST("updateResumeType")
	Observable<HttpReslut<Object>> updateResumeType(@Body RequestBody body);

	//获取证书集合
	@POST("getCertificateList")
	Observable<HttpReslut<List<Zhengshu>>> queryCertificateList();

	//保存证书
	@POST("updatePersonalCertificate")
	Observable<HttpReslut<Object>> updatePersonalCertificate(@Body RequestBody body);

	//删除证书
	@POST("deletePersonalCertificateById")
	Observable<HttpReslut<Object>> deletePersonalCertificateById(@Body RequestBody body);

	//获取技能集合
	@POST("getSkillList")
	Observable<HttpReslut<List<JiNeng>>> querySkillList();

	//保存技能
	@POST("updatePersonalSkill")
	Observable<HttpReslut<Object>> updatePersonalSkill(@Body RequestBody body);
	//删除技能
	@POST("deletePersonalSkillById")
	Observable<HttpReslut<Object>> deletePersonalSkillById(@Body RequestBody body);
	//按级别获取职位类别
	@POST("getPositionCategoryByLevel")
	Observable<HttpReslut<List<SxAreaListBean>>> queryLevel(@Body RequestBody body);

	//获取职位类别列表
	@POST("getPositionCategoryList")
	Observable<HttpReslut<List<SxAreaListBean>>> queryCategory(@Body RequestBody body);

	//获取薪资断
	@POST("getSalaryScopeList")
	Observable<HttpReslut<List<SxAreaListBean>>> querySalaryScope(@Body RequestBody body);

	//获取地区列表
	@POST("getRegionInfoList")
	Observable<HttpReslut<List<SxAreaListBean>>> getSxArea(@Body RequestBody body);

	/**
	 * Posts to the same getDegreeList path as degreeList, but sends a caller body and decodes the
	 * list into SxxLListBean instead of XueliBean; changing that path affects both methods.
	 */
	@POST("getDegreeList")
	Observable<HttpReslut<List<SxxLListBean>>> getSxXl(@Body RequestBody body);

	/**
	 * Like getSxArea and getSxXl above it, the reply data is a bare List inside HttpReslut, here
	 * of SxGzjyListBean, read from getYearClaimsList.
	 */
	@POST("getYearClaimsList")
	Observable<HttpReslut<List<SxGzjyListBean>>> getSxGzjy(@Body RequestBody body);

	@POST("getRegisteredUnitList")
	Observable<HttpReslut<List<UnitListBean>>> queryUnit(@Body RequestBody body);

	/**
	 * The reply data is typed Object, so whatever the server returns is not mapped to any bean
	 * class and reaches the caller untyped.
	 */
	@POST("updatePersonalJob")
	Observable<HttpReslut<Object>> updatePersonalJob(@Body RequestBody body);

	//获取管理列表
	@POST("getManageList")
	Observable<HttpReslut<List<Manager>>> queryManageList();

	//保存工作经验
	@POST("updatePersonalWork")
	Observable<HttpReslut<Object>> updatePersonalWork(@Body RequestBody body);
	//删除工作经验
	@POST("deletePersonalWorkById")
	Observable<HttpReslut<Object>> deletePersonalWorkById(@Body RequestBody body);

	//保存教育经历
	@POST("updatePersonalEducation")
	Observable<HttpReslut<Object>> updatePersonalEducation(@Body RequestBody body);
	//删除教育经历
	@POST("deletePersonalEducationById")
	Observable<HttpReslut<Object>> deletePersonalEducationById(@Body RequestBody body);

	//保存项目经历
	@POST("updatePersonalProjects")
	Observable<HttpReslut<Object>> updatePersonalProjects(@Body RequestBody body);

	//删除项目经历
	@POST("deletePersonalProjectsById")
	Observable<HttpReslut<Object>> deletePersonalProjectsById(@Body RequestBody body);

	//导出pdf
	@POST("exportResumePdf")
	Observable<HttpReslut<String>> exportResumePdf(@Body RequestBody body);
	/**
	 * Unlike the lookups around it, the payload here is a single ImageBean rather than a List.
	 */
	@POST("getIndexImageList")
	Observable<HttpReslut<ImageBean>> getIndexImageList(@Body RequestBody body);

	//获取公司职位列表
	@POST("getCompanyInfoList")
	Observable<HttpReslut<PositionBean>> getCompanyInfoList(@Body RequestBody body);

	/**
	 * Shares PositionBean with getCompanyInfoList, getCompanyPositionMessageList and
	 * getJobFairCompanyPositionList, so a field change in that bean alters how all four replies
	 * are decoded.
	 */
	@POST("getCompanyPositionIndexByPlacePosition")
	Observable<HttpReslut<PositionBean>> getCompanyPositionList(@Body RequestBody body);

	/**
	 * Despite the method name, this posts to getCompanyPositionByUserIdList and decodes into
	 * CompanyPosBean, not the PositionBean used by the neighbouring position lists.
	 */
	@POST("getCompanyPositionByUserIdList")
	Observable<HttpReslut<CompanyPosBean>> getCompanyList(@Body RequestBody body);

	@POST("getCompanyPositionMessageList")
	Observable<HttpReslut<PositionBean>> getCompanyPositionMessageList(@Body RequestBody body);

	//公司详情
	@POST("getCompanyInfo")
	Observable<HttpReslut<CompanyDetialBean>> getCompanyInfo(@Body RequestBody body);

	//获取公司职位详情
	@POST("getCompanyPositionDetail")
	Observable<HttpReslut<PositionDetailBean>> getCompanyPositionDetail(@Body RequestBody body);

	//企业关注人才
	@POST("addCompanyFollow")
	Observable<HttpReslut<String>> followRc(@Body RequestBody body);

	/**
	 * Counterpart of followRc with the same String reply type, but it posts to deleteCompanyFollow
	 * where followRc posts to addCompanyFollow.
	 */
	@POST("deleteCompanyFollow")
	Observable<HttpReslut<String>> nofollowRc(@Body RequestBody body);

	//更新简历状态
	@POST("updateResumeType")
	Observable<HttpReslut<String>> sgJlState(@Body RequestBody body);

	//获取所有地区
	@POST("getAdministrativeDivisionPosition")
	Observable<HttpReslut<Object>> administrativeDivisionPosition();

	//上传公司logo
	@POST("file/getFileLogo")
	Observable<HttpReslut<String>> uploadLogo(@Body RequestBody body);

	//获取用户信息
	@POST("getUserInfo")
	Observable<HttpReslut<UserBean>> userInfo(@Body RequestBody body);

	/**
	 * Decodes into the same List of SalaryBean as getPushInfoList, although the two calls hit
	 * different paths.
	 */
	@POST("getSalaryList")
	Observable<HttpReslut<List<SalaryBean>>> getSalaryList(@Body RequestBody body);

	//保存公司职位
	@POST("saveCompanyPosition")
	Observable<HttpReslut<SaveCompanyBean>> saveCompanyData(@Body RequestBody body);

	//修改公司职位
	@POST("updateCompanyPosition")
	Observable<HttpReslut<String>> updateCompanyData(@Body RequestBody body);

	/**
	 * getZphList, getQyZphList and getRzzph all yield ZphListBean from three different paths
	 * (getJobFairList, getPCJobFairList, getCompanyJobFairList), so that bean must fit each reply.
	 */
	@POST("getJobFairList")
	Observable<HttpReslut<ZphListBean>> getZphList(@Body RequestBody body);

	/**
	 * Reads getJobFair into JobFairDetialBean, while zphDetail reads getPCJobFair into a separate
	 * ZphDetailBean, so the two detail calls are not interchangeable.
	 */
	@POST("getJobFair")
	Observable<HttpReslut<JobFairDetialBean>> getJobFair(@Body RequestBody body);

	@POST("getJobFairCompanyPositionList")
	Observable<HttpReslut<PositionBean>> getJobFairCompanyPositionList(@Body RequestBody body);

	//获取公司数据
	@POST("getCompanyData")
	Observable<HttpReslut<CompanyDataBean>> getCompanyData();

	//更新岗位状态
	@POST("updateCompanyPosition")
	Observable<HttpReslut<String>> updateGwState(@Body RequestBody body);

	//获取企业专属人才推荐集合
	@POST("getRecommendPersonalList")
	Observable<HttpReslut<RcListBean>> getRcList(@Body RequestBody body);

	//关注人才
	@POST("addPersonalFollow")
	Observable<HttpReslut<Object>> addPersonalFollow(@Body RequestBody body);

	//简历详情
	@POST("getPersonalMessageById")
	Observable<HttpReslut<RcDetailBean>> getPersonalMessageById(@Body RequestBody body);

	//发送企业消息
	@POST("sendCompanyMessage")
	Observable<HttpReslut<Object>> sendCompanyMessage(@Body RequestBody body);

	//私信 列表
	@POST("getPersonalMessageList")
	Observable<HttpReslut<FaceBean>>  getPersonalMessageList(@Body RequestBody body);

	/**
	 * Returns the same RcListBean as getRcList and wdfollerList, each from its own path, so the
	 * three calls share one decoded shape.
	 */
	@POST("getPersonalDataList")
	Observable<HttpReslut<RcListBean>>  getPersonalDataList(@Body RequestBody body);

	//获取个人浏览记录
	@POST("getPersonalRecordList")
	Observable<HttpReslut<List<WhoSeeBean>>> personalRecordList(@Body RequestBody body);

	//提交认证信息
	@POST("updateAuth")
	Observable<HttpReslut<String>> updateAuth(@Body RequestBody body);

	//上传产品logo
	@POST("file/uploadProductLogo")
	Observable<HttpReslut<String>> uploadProductLogo(@Body RequestBody body);

	/**
	 * Unlike uploadLogo and uploadProductLogo, whose reply data is a String, this reply is decoded
	 * into YyzzBean; all three send a plain RequestBody rather than a multipart part.
	 */
	@POST("file/uploadBusinessLicense")
	Observable<HttpReslut<YyzzBean>> uploadYyzz(@Body RequestBody body); //上传经营执照
	//修改公司职位需要审核
	@POST("updateCompanyPositionAuth")
	Observable<HttpReslut<String>> changeCompanyData(@Body RequestBody body);

	//修改公司基本信息需要审核
	@POST("updateCompanyInfoAuth")
	Observable<HttpReslut<String>> updateAuthBaseInfo(@Body RequestBody body);


	//修改公司基本信息
	@POST("updateCompanyInfo")
	Observable<HttpReslut<String>> updateBaseInfo(@Body RequestBody body);

	//修改公司工商信息
	@POST("updateCompanyBusiness")
	Observable<HttpReslut<String>> updateCompanyBusiness(@Body RequestBody body);

	//获取系统信息
	@POST("getCompanyMessageList")
	Observable<HttpReslut<SystemMessageBean>> getSystemMessageList(@Body RequestBody body);

	//获取系统消息
	@POST("getPushInfoList")
	Observable<HttpReslut<List<SalaryBean>>> getPushInfoList(@Body RequestBody body);

	//拒收简历
	@POST("updateRefuse")
	Observable<HttpReslut<Object>> updateRefuse(@Body RequestBody body);

	//拒收简历列表
	@POST("getRefuseResumeList")
	Observable<HttpReslut<List<RefuseListBean>>> getRefuseResumeList(@Body RequestBody body);

	//取消关注人才
	@POST("deletePersonalFollow")
	Observable<HttpReslut<Object>> deletePersonalFollow(@Body RequestBody body);

	//删除职位
	@POST("deleteCompanyPosition")
	Observable<HttpReslut<String>> deleteCompanyPosition(@Body RequestBody body);

	//保存产品信息
	@POST("updateCompanyProduct")
	Observable<HttpReslut<String>> updateCompanyProduct(@Body RequestBody body);

	//获取产品列表
	@POST("getCompanyProductList")
	Observable<HttpReslut<List<CompanyProductBean>>> companyProductList(@Body RequestBody body);

	//删除产品信息
	@POST("deleteCompanyProduct")
	Observable<HttpReslut<String>> deleteCompanyProduct(@Body RequestBody body);

	/**
	 * Uses the same getCompanyMessageList path as getSystemMessageList, decoded into
	 * CompanyMessageBean instead of SystemMessageBean; which bean applies depends only on which
	 * method the caller picks.
	 */
	@POST("getCompanyMessageList")
	Observable<HttpReslut<CompanyMessageBean>> getCompanyMessageList(@Body RequestBody body);

	//获取行业列表
	@POST("getIndustryList")
	Observable<String> getIndustryList();

	@POST("getCompanyScaleList")
	Observable<HttpReslut<List<SxGsgmListBean>>> getCompanyScaleList(@Body RequestBody body);

	//获取公司性质列表
	@POST("getCompanyPropertiesList")
	Observable<HttpReslut<List<GsxzListBean>>> queryGsxz(@Body RequestBody body);

	//获取福利列表
	@POST("getWelfareList")
	Observable<HttpReslut<List<CompanyWelfareBean>>> getWelfareList();

	//获取公司福利列表
	@POST("getCompanyWelfareList")
	Observable<HttpReslut<List<String>>> getCompanyWelfareList();

	//我关注的人才
	@POST("getPersonalFollowDataList")
	Observable<HttpReslut<RcListBean>> wdfollerList(@Body RequestBody body);

	//简历详情
	@POST("getPersonalById")
	Observable<HttpReslut<RcDetailBean>> getRcDetail(@Body RequestBody body);

	//获取证书
	@POST("getPersonalCertificateById")
	Observable<HttpReslut<Object>> getPersonalCertificateById(@Body RequestBody body);

	/**
	 * 获取招聘会列表
	 */
	@POST("getPCJobFairList")
	Observable<HttpReslut<ZphListBean>> getQyZphList(@Body RequestBody body);

	/**
	 * The reply data from getJobFairCompanyList is typed String, not a bean, so any structure
	 * inside it has to be parsed by the caller.
	 */
	@POST("getJobFairCompanyList")
	Observable<HttpReslut<String>> getZphQy(@Body RequestBody body);

	/**
	 * followCDList and followCPList post to the sibling paths getPersonalFollowCDList and
	 * getPersonalFollowCPList, and both decode into CPBean.
	 */
	@POST("getPersonalFollowCDList")
	Observable<HttpReslut<CPBean>> followCDList(@Body RequestBody body);
	//关注账号 列表
	@POST("getPersonalFollowCPList")
	Observable<HttpReslut<CPBean>> followCPList(@Body RequestBody body);

	//招聘会详情列表
	@POST("getPCJobFair")
	Observable<HttpReslut<ZphDetailBean>> zphDetail(@Body RequestBody body);
	//发送个人消息
	@POST("sendPersonalMessage")
	Observable<HttpReslut<String>> companyTq(@Body RequestBody body);

	/**
	 * 招聘会管理 集合 获取RZZPH
	 */

	@POST("getCompanyJobFairList")
	Observable<HttpReslut<ZphListBean>> getRzzph(@Body RequestBody body);

	/**
	 * Decodes getJobFairPersonalList into ZPHBean, while getJobFairPersonalByJobFairId uses
	 * JobFairPersonBean, so the two calls return different shapes.
	 */
	@POST("getJobFairPersonalList")
	Observable<HttpReslut<ZPHBean>> jobFairPersonalList(@Body RequestBody body);

	/**
	 * 企业报名招聘会
	 */
	@POST("addJobFairCompany")
	Observable<HttpReslut<String>> addJobFairCompany(@Body RequestBody body);


	//添加意向
	@POST("addJobFairPersonal")
	Observable<HttpReslut<Object>> addJobFairPersonal(@Body RequestBody body);

	//获取招聘会意向
	@POST("getJobFairPersonalByJobFairId")
	Observable<HttpReslut<JobFairPersonBean>> getJobFairPersonalByJobFairId(@Body RequestBody body);

	/**
	 * loginBuriedPoint and addLogonRecord both post to record/addLogonRecord and differ only in
	 * typing the reply data as String or Object.
	 */
	@POST("record/addLogonRecord")
	Observable<HttpReslut<String>> loginBuriedPoint(@Body RequestBody body);

	@POST("record/addLogonRecord")
	Observable<HttpReslut<Object>> addLogonRecord(@Body RequestBody body);

	/**
	 * modyBuriedPoint and updateRecordInfo share record/updateRecordInfo, with String and Object
	 * reply types respectively.
	 */
	@POST("record/updateRecordInfo")
	Observable<HttpReslut<String>> modyBuriedPoint(@Body RequestBody body);

	/**
	 * addRecordInfo and addBuriedPoint share record/addRecordInfo but decode the reply into
	 * RecordBean and AddBuriedBean respectively, so either bean can be read from the same
	 * response.
	 */
	@POST("record/addRecordInfo")
	Observable<HttpReslut<RecordBean>> addRecordInfo(@Body RequestBody body);

	@POST("record/addRecordInfo")
	Observable<HttpReslut<AddBuriedBean>> addBuriedPoint(@Body RequestBody body);

	@POST("record/updateRecordInfo")
	Observable<HttpReslut<Object>> updateRecordInfo(@Body RequestBody body);

	/**
	 * Posts to the same login path as login, but the reply data is decoded into AppInfoBean rather
	 * than LoginBean.
	 */
	@POST("login")
	Observable<HttpReslut<AppInfoBean>> companyLogin(@Body RequestBody body);
}
