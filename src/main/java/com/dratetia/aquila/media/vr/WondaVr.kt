package com.dratetia.aquila.media.vr

/**
 * The following is just a class stub here
 */
class WondaVr
