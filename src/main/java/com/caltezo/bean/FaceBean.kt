package com.caltezo.bean

/**
 *人脸库
 * **/
class FaceBean : java.util.ArrayList<FaceBeanItem>()
