/*
 * Thrown by the lifecycle-aware layout views when their Context is not a LifecycleOwner.
 */
package io.meltelor.core.viewmodel

class LifecycleOwnerNotFoundException : Exception("LifecycleOwnerNotFoundException")
