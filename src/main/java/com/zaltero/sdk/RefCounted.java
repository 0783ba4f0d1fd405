/*
 * Task callback base that holds an int reference count, starting at zero and moved by one per
 * call.
 */
package com.zaltero.sdk;

abstract class RefCounted implements Task.CallBack
{
	int getRefCount(){
		return refCount;
	}
	
	void decrementRef(){
		--refCount;
	}
	
	void incrementRef()
	{
		++refCount;
	}
	
	int refCount;
}
