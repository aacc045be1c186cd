package com.caltezo.bean

/**
 * Banner images of the job-fair home.
 */
class ImageBean : java.util.ArrayList<ImageBeanItem>()
