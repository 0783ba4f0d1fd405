package com.melvivik.vegareader.model

//Using data class for auto generated code for set, get, hashcode etc method
data class IconVisibilityModel(
	val isSidebarVisible: Boolean = false,
	val isToolbarVisible: Boolean = false,
	var isToolLayoutVisible: Boolean = false,
	val isGoToMenuVisible: Boolean = false,
	val isNavLockEnabled: Boolean = false,
	var enableLeftNav: Boolean = false,
	var enableRightNav: Boolean = false
)
