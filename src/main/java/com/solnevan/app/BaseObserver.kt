package com.solnevan.app

import io.reactivex.Observer

/** An Observer whose callbacks each screen writes itself (SplashActivity's countdown). */
abstract class BaseObserver<T> : Observer<T>
