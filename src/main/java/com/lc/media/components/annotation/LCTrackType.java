package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 追踪类型
 */
@IntDef({LCTrackType.TRACK_OBJ_TYPE_BAG,
        LCTrackType.TRACK_OBJ_TYPE_SHOPPRESENCE,
        LCTrackType.TRACK_OBJ_TYPE_NONMOTOR,
        LCTrackType.TRACK_OBJ_TYPE_SIMPLE_VEHICLE,
        LCTrackType.TRACK_OBJ_TYPE_FACEPRIVATEDATA,
        LCTrackType.TRACK_OBJ_TYPE_BULLET_HOLE,
        LCTrackType.TRACK_OBJ_TYPE_NORMAL_OBJECT,
        LCTrackType.TRACK_OBJ_TYPE_TRAFFIC_LINE,
        LCTrackType.TRACK_OBJ_TYPE_HUMAN_HEAD,
        LCTrackType.TRACK_OBJ_TYPE_PASTE_PAPER,
        LCTrackType.TRACK_OBJ_TYPE_TRAFFIC_LIGHT,
        LCTrackType.TRACK_OBJ_TYPE_ANIMAL,
        LCTrackType.TRACK_OBJ_TYPE_CONTAINER,
        LCTrackType.TRACK_OBJ_TYPE_HUMAN_FACE,
        LCTrackType.TRACK_OBJ_TYPE_PLATE,
        LCTrackType.TRACK_OBJ_TYPE_SMOKE,
        LCTrackType.TRACK_OBJ_TYPE_FIRE,
        LCTrackType.TRACK_OBJ_TYPE_VEHICLE,
        LCTrackType.TRACK_OBJ_TYPE_HUMAN,
        LCTrackType.TRACK_OBJ_TYPE_ANYTHING,
        LCTrackType.TRACK_OBJ_TYPE_FLOWBUSINESS})
@Retention(RetentionPolicy.SOURCE)
public @interface LCTrackType {

    /**
     * 任意对象
     */
    int TRACK_OBJ_TYPE_ANYTHING = 0;

    /**
     * 人形体
     */
    int TRACK_OBJ_TYPE_HUMAN = 1;

    /**
     * 车辆
     */
    int TRACK_OBJ_TYPE_VEHICLE = 2;

    /**
     * 火焰
     */
    int TRACK_OBJ_TYPE_FIRE = 3;

    /**
     * 烟雾
     */
    int TRACK_OBJ_TYPE_SMOKE = 4;

    /**
     * 车牌
     */
    int TRACK_OBJ_TYPE_PLATE = 5;

    /**
     * 人脸
     */
    int TRACK_OBJ_TYPE_HUMAN_FACE = 6;

    /**
     * 锁闭箱
     */
    int TRACK_OBJ_TYPE_CONTAINER = 7;

    /**
     * 动物
     */
    int TRACK_OBJ_TYPE_ANIMAL = 8;

    /**
     * 交通信号灯
     */
    int TRACK_OBJ_TYPE_TRAFFIC_LIGHT = 9;

    /**
     * 纸媒
     */
    int TRACK_OBJ_TYPE_PASTE_PAPER = 10;

    /**
     * 人头
     */
    int TRACK_OBJ_TYPE_HUMAN_HEAD = 11;

    /**
     * 交通线
     */
    int TRACK_OBJ_TYPE_TRAFFIC_LINE = 12;

    /**
     * 通用对象
     */
    int TRACK_OBJ_TYPE_NORMAL_OBJECT = 13;

    /**
     * 弹孔
     */
    int TRACK_OBJ_TYPE_BULLET_HOLE = 14;

    /**
     * 获取人脸私有数据
     */
    int TRACK_OBJ_TYPE_FACEPRIVATEDATA = 15;

    /**
     * 简单参数车牌
     */
    int TRACK_OBJ_TYPE_SIMPLE_VEHICLE = 16;

    /**
     * 非机动车
     */
    int TRACK_OBJ_TYPE_NONMOTOR = 17;

    /**
     * 商客
     */
    int TRACK_OBJ_TYPE_SHOPPRESENCE = 22;

    /**
     * 客流
     */
    int TRACK_OBJ_TYPE_FLOWBUSINESS = 23;

    /**
     * 包
     */
    int TRACK_OBJ_TYPE_BAG = 63;
}
