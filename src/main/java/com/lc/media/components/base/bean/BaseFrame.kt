package com.lc.media.components.base.bean

import kotlinx.serialization.Serializable

/**
 * Common base of the assist-frame beans decoded in BaseObserver (PackageFrame, PassengerFlowStatistics).
 */
@Serializable
abstract class BaseFrame
