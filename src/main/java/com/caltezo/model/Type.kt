package com.caltezo.model

/**
 * Marker for the values ButtonPopView reports; callers define their own kinds.
 */
interface Type
