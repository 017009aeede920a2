/*
 * Gathers the server endpoints used by the app's screens as public static strings, each built by
 * appending a fixed path to one base address read at startup. Nothing here sends a request;
 * callers hand a field to the HTTP client, as EditUserNameActivity does with CHANGE_USERINFO_URL.
 * All fields are assigned once, in text order, when the class is first initialized, so the base
 * must be settled before any field is read. Several names resolve to the same path, for example
 * CHANGE_USERINFO_URL and CHANGE_STATUS_URL, GET_TYPE_LIST and TYPEBYPID_URL, or
 * GET_MESSAGELIST_URL and GET_MESSAGE_LIST_URL.
 */
package com.example.plantech3.siji_teacher.common;

/**
 * The fields are neither final nor private, so any code can reassign one and every later reader
 * sees the new value. Reassigning BASEURL afterwards does not rebuild the other strings, because
 * each was concatenated once during class initialization. Java runs these initializers top to
 * bottom, which is why BASEURL must stay first: a simple-name reference to it from a field
 * declared above it would be rejected as an illegal forward reference.
 */
public class CommonUrl {

    /**
     * System.getProperty returns the siji.baseurl system property when it is set and the literal
     * default otherwise. The lookup happens once, so setting the property after CommonUrl has
     * first been touched changes no field. Each path below is joined by plain string
     * concatenation, with nothing inserted or removed between base and path. The joined form
     * therefore depends on whether the base ends in a slash and whether the path begins with one.
     * Most paths here begin with a slash; TEACHER_HELP and STUDENT_HELP do not.
     */
    public static String BASEURL = System.getProperty("siji.baseurl", "http://192.168.88.148:8000/");//老师端网路地址

    /**
     * 文件存储
     */
    //单张图片上传
    public static String IMAGE_URL = BASEURL + "/app/upload/uploadImg";

    /**
     * 选择学校界面列表展示接口
     */
    //学校列表
    public static String GET_TYPE_LIST = BASEURL + "/app/type/getTypeByPid";

    /**
     * 起步界面接口
     */
    //老师注册接口
    public static String REGISTER_URL = BASEURL + "/app/user/register";
    //老师登录接口
    public static String LOGION_URL = BASEURL + "/app/user/login";
    //老师用户信息修改
    public static String CHANGE_USERINFO_URL = BASEURL + "/app/user/updateUserInfo";
    //忘记密码接口
    public static String FORGET_PASSWORD_URL = BASEURL + "/app/user/forgetPassword";
    //老师用户信息修改
    public static String CHANGE_STATUS_URL = BASEURL + "/app/user/updateUserInfo";
    //微信登录 判断该微信是否绑定手机号  接口 返回uuid type
    public static String GET_URL_ISHAS = BASEURL + "/app/user/ishas";
    //判断该用户是否与微信关联 根据 openid
    public static String GET_URL_ISHASOPENID = BASEURL + "/app/user/isHasOpenid";

    /**
     * 我界面接口
     */
    //用户信息接口
    public static String USERINFO_URL = BASEURL + "/app/user/getUserInfoByUuid";
    //学校信息接口
    public static String ALL_SCHOOL_URL = BASEURL + "/app/university/getAllUniversityInfo";
    /**
     * The fields from here through ALL_SCHOOL_CLASS_URL sit under the school-information heading
     * with no comment of their own. Each is still a fixed string computed at class initialization
     * from BASEURL.
     */
    public static String ALL_SCHOOL_YUAN_URL = BASEURL + "/app/college/getCollegeByUniverId";
    public static String ALL_SCHOOL_XI_URL = BASEURL + "/app/collsystem/getCollsystemInfo";
    public static String ALL_SCHOOL_ZY_URL = BASEURL + "/app/major/getMajorInfo";
    /**
     * GET_CLASSINFO_URL further down also targets the classify service, but on a different path,
     * so the two strings are not interchangeable.
     */
    public static String ALL_SCHOOL_CLASS_URL = BASEURL + "/app/classify/getClassifyByMajorid";
    //老师用户信息修改  实名认证
    public static String REALNAME_URL = BASEURL + "/app/user/authUserInfo";


    /**
     * 考勤接口
     */
    //新增请假或加班申请
    public static String ADD_APPROVAL_URL = BASEURL + "/app/approval/addApprovalInfo";
    //请假和加班类型
    public static String TYPEBYPID_URL = BASEURL + "/app/type/getTypeByPid";
    //用户默认审批人列表
    public static String APPRIVER_URL = BASEURL + "/app/user/getApprover";
    //学生审批信息
    public static String STUDENTAPPROVAL_URL = BASEURL + "/app/approval/getStudentApprovalInfo";
    //请假和加班中的申请 详情  审批详情都可以用
    public static String APPROVALDETAIL_URL = BASEURL + "/app/approval/getApprovalDetailInfo";


    /**
     * 学生信息
     */
    //获取班级列表信息
    public static String GET_CLASS_TEACHER_INFO_URL = BASEURL + "/app/subject/getClassifyInfoByTeacherUuid";
    //获取审批列表
    public static String GET_APPROVAL_TEACHER_INFO_URL = BASEURL + "/app/approval/getApprovalByUuid";
    //列表数据详情
    public static String GET_APPROVAL_TEACHER_DETAIL_URL = BASEURL + "/app/approval/getApprovalInfoByType";

    /**
     * 审批接口
     */
    //审批
    public static String APPROVAL_URL = BASEURL + "/app/approval/approval";

    /**
     * 成绩
     */
    //成绩列表获取数据 班级课程  成员姓名和分数接口
    public static String GET_CLASSBYTEACHER_URL = BASEURL + "/app/subject/getClassifyAndSubjectByTeacherUuid";
    //获取  姓名&课程成绩
    public static String GET_NAME_SCORE_URL = BASEURL + "/app/score/getNameAndScoreBySubjectid";
    //增加成绩学生
    public static String ADD_SCORE_URL = BASEURL + "/app/score/addScore";
    //发送成绩消息
    public static String SEND_SCOREMESSAGE_URL = BASEURL + "/app/score/sendScoreMessage";


    /**
     * 考勤
     */
    //1.获取班级
    public static String GET_CLASSINFO_URL = BASEURL + "/app/classify/getClassifyByTeacherUuid";
    //获取学年列表
    public static String GET_SCHOOL_YEARS_URL = BASEURL + "/app/schoolYear/getSchoolYears";
    //根据班级获取课程
    public static String GET_SUBJECT_URL = BASEURL + "/app/subject/getSubjectByClassify";
    //获取班级所有成员
    public static String GET_CLASSUSER_URL = BASEURL + "/app/user/getClassifyUserByClassifyInfo";
    //根据课程获取所有学生信息
    public static String GET_STUDENTBYSUBJECT_URL = BASEURL + "/app/score/getSubjectScoreBySubjectInfo";
    //根据学生信息获取学生成绩
    public static String GET_STUDENTSCORE_URL = BASEURL + "/app/score/getSubjectScoreByUserInfo";
    //根据课程获取学生签到信息
    public static String GET_STUDENTSIGN_URL = BASEURL + "/app/sign/getSignBySubjectInfo";
    //获取未签到人员
    public static String GET_UNSIGN_URL = BASEURL + "/app/sign/getSignByUserAndSubjectOrClassifyInfo";
    //获取签到记录
    public static String GET_STUDENTSIGNINFO_URL = BASEURL + "/app/sign/getUserSignInfo";

    //用户部门列表信息
    public static String GET_DEPARTLIST_URL = BASEURL + "/app/department/getDepartmentList";
    //消息发布
    public static String POST_RELEASEMESSAGE_URL = BASEURL + "/app/message/releaseMessage";
    //获取消息列表
    public static String GET_MESSAGELIST_URL = BASEURL + "/app/message/getMessageListByReceiver";

    /*********************************************************************************************
     ***                     任务地址                                                          ******
     ********************************************************************************************/
    //兼职列表
    public static String GET_SERVELIST_URL = BASEURL + "/app/serve/getServeList";
    //任务列表
    public static String GET_PARTTIMELIST_URL = BASEURL + "/app/parttime/getPartTimeList";
    //获取我的任务
    public static String GET_MYENTRUST_URL = BASEURL + "/app/partimeentrust/getEntrust";
    //根据uuid  删除不想要的兼职
    public static String DELET_SERVE_URL = BASEURL + "/app/serve/deleteServe";
    //根据uuid  完成  兼职
    public static String FINISH_SERVE_URL = BASEURL + "/app/serve/finishServe";
    //获取已接兼职任务
    public static String GET_ENTRUST_INFO_URL = BASEURL + "/app/partimeentrust/getEntrustInfo";
    //添加评价
    public static String ADD_EVALUATE_URL = BASEURL + "/app/evaluate/addEvaluate";
    //根据uuid接受兼职
    public static String ACCEPT_SERVE_URL = BASEURL + "/app/serve/acceptServe";
    //添加兼职信息
    public static String ADD_SERVE_URL = BASEURL + "/app/serve/addServeInfo";
    //添加兼职任务
    public static String ADD_PARTTIME_URL = BASEURL + "/app/parttime/addPartTimeInfo";
    //添加兼职任务的兼职
    public static String ADD_PARTTIME_ENTRUST_INFO_URL = BASEURL + "/app/partimeentrust/addParttimeEntrustInfo";
    //获取发布的兼职任务
    public static String GET_PARTTIME_URL = BASEURL + "/app/parttime/getParttime";
    //根据任务id  删除不想要的兼职
    public static String DELET_PARTTIME_URL = BASEURL + "/app/parttime/deleteParttime";
    //根据任务id  完成兼职任务
    public static String FINISH_PARTTIME_URL = BASEURL + "/app/parttime/finishParttime";
    //获取发布的兼职任务详情
    public static String GET_PARTTIME_INFO_URL = BASEURL + "/app/parttime/getParttimeInfoByUuid";
    //添加兼职任务评价
    public static String ADD_PARTTIME_EVALUATE_URL = BASEURL + "/app/evaluate/addParttimeEvaluate";

    //首页数据
    public static String GET_STUDENT_URL = BASEURL + "/app/homepage/student";

    /*********************************************************************************************
     ***                     团委活动地址                                                   ******
     ********************************************************************************************/
    //添加团委活动信息地址
    public static String ADD_ORGANIZE_INFO_URL = BASEURL + "/app/organize/addOrganizeInfo";
    //添加活动签到数据信息地址
    public static String ADD_SIGN_INFO_URL = BASEURL + "/app/sign/addSignInfo";
    //接入团委活动
    public static String ACCEPT_ORGANIZE_URL = BASEURL + "/app/organize/accept";
    //完成活动
    public static String FINISH_ACTIVITY_URL = BASEURL + "/app/organize/finish";
    //删除活动
    public static String DELET_ACTIVITY_URL = BASEURL + "/app/organize/delete";
    //取消 邀请 活动
    public static String CANCLE_GROUP_URL = BASEURL + "/app/organize/cancel";
    //获取班级 小目标
    public static String GET_TARGET_INFO_URL = BASEURL  +"/app/smalltarget/getSmallTargetInfo";
    //获取班级 优秀随笔
    public static String GET_ESSAY_INFO_URL = BASEURL + "/app/essay/getEssayAllInfo";
    //删除班级优秀随笔信息
    public static String DELET_ESSAY_INFO_URL = BASEURL + "/app/essay/deleteEssayInfo";
    //获取班级留言板
    public static String GET_LEAVE_MESSAGE_INFO_URL = BASEURL + "/app/leavemessage/getLeaveMessageInfo";
    //添加班级留言板信息
    public static String ADD_LEAVE_MESSAGE_INFO_URL = BASEURL + "/app/leavemessage/addLeaveMessage";
    //添加班级 小目标
    public static String ADD_SMALL_TARGET_INFO_URL = BASEURL + "/app/smalltarget/addSmallTargetInfo";
    //修改班级 小目标
    public static String UPDATE_SMALL_TARGET_INFO_URL =  BASEURL + "/app/smalltarget/updateSmallTargetInfo";
    //删除班级 小目标
    public static String DELET_SMALL_TARGET_INFO_URL = BASEURL + "/app/smalltarget/deleteSmallTargetInfo";
    //添加班级优秀随笔
    public static String ADD_ESSAY_INFO_URL = BASEURL + "/app/essay/addEssayInfo";

    //我界面 兼职任务 数量显示
    public static String GET_MY_SERVE_AND_PARTTIME_INFO_URL = BASEURL + "/app/user/getMyServeAndParttimeTotalInfo";
    //个人数据的请假出勤统计
    public static String GET_SIGN_INFO_URL = BASEURL  +"/app/sign/getSignByUserInfo";
    //个人数据的请假出勤统计成绩
    public static String GET_SUBJECTSCORE_INFO_URL = BASEURL +"/app/score/getSubjectScoreByUserInfo";
    //根据老师uuid 获取课程表  某一天的课程表信息
    public static String GET_SUBJECT_TIME_URL = BASEURL + "/app/subject/getSubjectByTeacheruuid";
    //根据老师 和 时间 获取当天课程
    public static String GET_SUBJECT_INFO_URL = BASEURL + "/app/subject/getTodaySubjectByTeacheruuid";
    //点名器老师信息方法
    public static String ADD_ROLL_CALL_INFO_URL = BASEURL + "/app/rollcall/addRollCallInfo";
    //获取上课节数
    public static String GET_TIMES_URL = BASEURL + "/app/timeslot/getTimeslot";
    //点名器调课信息
    public static String ADD_CHANGE_INFO_URL = BASEURL + "/app/changeCursor/addChangeCursorInfo";
    //学生签到信息
    public static String GET_STUDENT_SIGN_INFO_URL = BASEURL + "/app/sign/getStudentSignInfo";
    //获取消息列表
    public static String GET_MESSAGE_LIST_URL = BASEURL + "/app/message/getMessageListByReceiver";
    //邀请 班级 的活动方法
    public static String INVITE_GROUP_URL = BASEURL + "/app/organize/invite";


    /**
     * 我的页面接口
     */
    //老师帮助与反馈
    public static String TEACHER_HELP=BASEURL+"app/feedback/teacher/index";
    //学生帮助与反馈
    public static String STUDENT_HELP=BASEURL+"app/feedback/student/index";
    //用户协议
    public static String TOUSERPROTOCOL=BASEURL+"/app/userprotocol/toUserprotocol";

    //修改密码
    public static String CHANGEPASSWORD=BASEURL+"/app/user/updatePassword";
    
    //获取最新版本
    public static String GET_UPGRADE_LATEST=BASEURL+"/app/upgrade/latest";

    /**
     * 校园服务
     */
    //创建需求
    public static String ADD_SERVICE_CREAT = BASEURL + "/app/service/create";
    //需求广场
    public static String GET_SERVICE_LIST = BASEURL + "/app/service/list";
    //我的需求列表
    public static String GET_SERVICE_MINE = BASEURL + "/app/service/mine";
    //需求详情
    public static String GET_SERVICE_DETAIL = BASEURL + "/app/service/detail";
    //需求明细
    public static String GET_SERVICE_MISSION = BASEURL + "/app/service/missionDetail";
    //取消需求
    public static String GET_SERVICE_CANCEL = BASEURL + "/app/service/cancel";
    //删除需求
    public static String GET_SERVICE_DELETE = BASEURL + "/app/service/delete";
    //删除明细
    public static String GET_SERVICE_MISSION_DELETE = BASEURL + "/app/service/mission/delete";
    //重新发布需求
    public static String GET_SERVICE_RESEND=BASEURL+"/app/service/resend";
    //举报
    public static String GET_SERVICE_REPORT=BASEURL+"/app/service/report";
    //完成明细
    public static String GET_SERVICE_MISSION_FININSH=BASEURL+"/app/service/mission/finish";
    //完成需求
    public static String GET_SERVICE_FININSH=BASEURL+"/app/service/finish";
    //评价
    public static String GET_SERVICE_EVALUATE=BASEURL+"/app/service/evaluate";
    //我要接需求
    public static String GET_SERVICE_PICK = BASEURL + "/app/service/pick";
    //获取明细列表
    public static String GET_SERVICE_MISSIONS = BASEURL + "/app/service/missions";
/*********************************************************************************************
    ***                     个人信息地址                                                   ******
    ********************************************************************************************/
    //修改个人信息地址
    public static String UPDATE_USER = BASEURL + "/app/user/updateUserInfo2";
    //获取个人信息地址
    public static String GET_USERINFO_BYUUID = BASEURL + "/app/user/getUserInfo2ByUuid";
    //添加个人信息地址
    public static String ADD_USERINFO = BASEURL + "/app/user/addUserInfo2";
    //上传身份证照片识别
    public static String REAL_IDCARD = BASEURL + "/app/user/ocr/idcard";
    //获取实名认证记录
    public static String GET_USER_REALINFO = BASEURL + "/app/user/getUserRealInfo";
    //添加校园实名认证
    public static String ADD_USER_REALINFO = BASEURL + "/app/user/addUserRealInfo";
    //添加登录
    public static String ADD_LOGIN_INFO = BASEURL +"/app/logininfo/addLoginInfo";
    //删除登录
    public static String DELET_LOGIN_INFO=BASEURL + "/app/logininfo/deleteLoginInfo";

    //根据学校人的信息 获取所有课程表
    public static String GET_ALL_COURSELIST=BASEURL +"/app/customSyllabus/getAllMatchCustomSyllabusInfo";
}
