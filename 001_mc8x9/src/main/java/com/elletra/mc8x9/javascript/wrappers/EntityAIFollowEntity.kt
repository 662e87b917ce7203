package com.elletra.mc8x9.javascript.wrappers

import com.elletra.mc8x9.interfaces.IEntity
import com.elletra.mc8x9.runtime.rhino.wrappers.JsEntityControlled

/**
 * Holds the follow settings; minDist and maxDist stay mutable so code in the same module can
 * change the distance range after construction.
 */
class EntityAIFollowEntity(
        /** The entity we are attached to  */
        private val theEntity: IEntity,
        private val followSpeed: Double,
        /** Minimum distance from followed entity  */
        internal var minDist: Float,
        /** Maximum distance from followed entity  */
        internal var maxDist: Float,
        private val theControlledEntity: JsEntityControlled)
