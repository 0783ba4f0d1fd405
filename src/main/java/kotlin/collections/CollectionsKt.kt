/*
 * Exposes top-level collection functions that pass their arguments, in declared order, to a
 * same-named helper function and, where a result is declared, return it unchanged. They keep no
 * state and need no call order. @file:JvmName compiles them as static methods of a JVM class named
 * CollectionsKt, so Java calls CollectionsKt.A(...). Every name ending in a digit, plus
 * firstOrNull, X, Y and Z, goes to CollectionsKt___CollectionsKt; each other single-letter name
 * goes to one of v_2, w_2, x_2, y_2, z_2, r_2, s_2 or t_2.
 */
@file:JvmName("CollectionsKt")

package kotlin.collections

import java.util.Comparator
import kotlin.ranges.IntRange
import kotlin.sequences.Sequence

// Facade that forwards each call to the collection helper part declaring it.

fun A(iterator: Iterator<*>): Iterator<*> = v_2.A(iterator)

/**
 * A null result comes straight from the helper, since nothing here substitutes a default.
 */
fun A0(iterable: Iterable<*>): Comparable<*>? = CollectionsKt___CollectionsKt.A0(iterable)

/**
 * With a block body and no declared return type, whatever w_2.B yields is discarded and callers
 * get Unit.
 */
fun B(list: List<*>) {
    w_2.B(list)
}

fun B0(iterable: Iterable<*>): Float? = CollectionsKt___CollectionsKt.B0(iterable)

/**
 * Same Unit-returning shape as B, with the comparator passed through untouched.
 */
fun C(list: List<*>, comparator: Comparator<*>) {
    w_2.C(list, comparator)
}

fun C0(iterable: Iterable<*>, other: Iterable<*>): List<*> = CollectionsKt___CollectionsKt.C0(iterable, other)

fun D(collection: Collection<*>, iterable: Iterable<*>): Boolean = x_2.D(collection, iterable)

fun D0(iterable: Iterable<*>, element: Any?): List<*> = CollectionsKt___CollectionsKt.D0(iterable, element)

/**
 * elements is a plain Array<Any?>, not a vararg, so callers must build the array themselves.
 */
fun E(collection: Collection<*>, elements: Array<Any?>): Boolean = x_2.E(collection, elements)

fun E0(iterable: Iterable<*>): Boolean = CollectionsKt___CollectionsKt.E0(iterable)

fun F0(iterable: Iterable<*>, other: Iterable<*>): List<*> = CollectionsKt___CollectionsKt.F0(iterable, other)

fun G0(iterable: Iterable<*>, element: Any?): List<*> = CollectionsKt___CollectionsKt.G0(iterable, element)

fun H0(collection: Collection<*>, iterable: Iterable<*>): List<*> =
    CollectionsKt___CollectionsKt.H0(collection, iterable)

/**
 * A star-projected Function1 takes Nothing as input, so Kotlin code cannot invoke it without a
 * cast; here it is only handed on.
 */
fun I(iterable: Iterable<*>, function: Function1<*, *>): Boolean = x_2.I(iterable, function)

fun I0(collection: Collection<*>, element: Any?): List<*> = CollectionsKt___CollectionsKt.I0(collection, element)

fun J(list: List<*>, function: Function1<*, *>): Boolean = x_2.J(list, function)

fun J0(iterable: Iterable<*>): List<*> = CollectionsKt___CollectionsKt.J0(iterable)

fun K(list: List<*>): Any? = x_2.K(list)

fun K0(iterable: Iterable<*>): Any? = CollectionsKt___CollectionsKt.K0(iterable)

fun L(list: List<*>): Any? = x_2.L(list)

fun L0(list: List<*>): Any? = CollectionsKt___CollectionsKt.L0(list)

fun M(list: List<*>): Any? = x_2.M(list)

fun M0(iterable: Iterable<*>): Any? = CollectionsKt___CollectionsKt.M0(iterable)

fun N(iterable: Iterable<*>, function: Function1<*, *>): Boolean = x_2.N(iterable, function)

fun N0(list: List<*>): Any? = CollectionsKt___CollectionsKt.N0(list)

/**
 * Returns Unit; any result of the helper call is dropped.
 */
fun O0(list: List<*>) {
    CollectionsKt___CollectionsKt.O0(list)
}

fun P0(iterable: Iterable<*>): List<*> = CollectionsKt___CollectionsKt.P0(iterable)

fun Q0(iterable: Iterable<*>): List<*> = CollectionsKt___CollectionsKt.Q0(iterable)

fun R0(iterable: Iterable<*>, comparator: Comparator<*>): List<*> =
    CollectionsKt___CollectionsKt.R0(iterable, comparator)

fun S(list: List<*>): List<*> = y_2.S(list)

fun S0(iterable: Iterable<*>, n: Int): List<*> = CollectionsKt___CollectionsKt.S0(iterable, n)

fun T0(list: List<*>, n: Int): List<*> = CollectionsKt___CollectionsKt.T0(list, n)

/**
 * U0, V0, X0, Y0 and a1 return primitive arrays (ByteArray, CharArray, FloatArray, IntArray,
 * LongArray) exactly as the helper builds them.
 */
fun U0(collection: Collection<*>): ByteArray = CollectionsKt___CollectionsKt.U0(collection)

fun V0(collection: Collection<*>): CharArray = CollectionsKt___CollectionsKt.V0(collection)

/**
 * Same Unit-returning pass-through as B, going to z_2 instead.
 */
fun W(list: List<*>) {
    z_2.W(list)
}

fun W0(iterable: Iterable<*>, collection: Collection<*>): Collection<*> =
    CollectionsKt___CollectionsKt.W0(iterable, collection)

fun X(iterable: Iterable<*>, function: Function1<*, *>): Boolean = CollectionsKt___CollectionsKt.X(iterable, function)

fun X0(collection: Collection<*>): FloatArray = CollectionsKt___CollectionsKt.X0(collection)

fun Y(iterable: Iterable<*>): Sequence<*> = CollectionsKt___CollectionsKt.Y(iterable)

fun Y0(collection: Collection<*>): IntArray = CollectionsKt___CollectionsKt.Y0(collection)

fun Z(iterable: Iterable<*>, n: Int): List<*> = CollectionsKt___CollectionsKt.Z(iterable, n)

fun Z0(iterable: Iterable<*>): List<*> = CollectionsKt___CollectionsKt.Z0(iterable)

fun a(list: List<*>): List<*> = r_2.a(list)

fun a0(iterable: Iterable<*>, element: Any?): Boolean = CollectionsKt___CollectionsKt.a0(iterable, element)

fun a1(collection: Collection<*>): LongArray = CollectionsKt___CollectionsKt.a1(collection)

fun b0(iterable: Iterable<*>): Int = CollectionsKt___CollectionsKt.b0(iterable)

fun c(): List<*> = r_2.c()

fun c0(iterable: Iterable<*>): List<*> = CollectionsKt___CollectionsKt.c0(iterable)

fun c1(collection: Collection<*>): List<*> = CollectionsKt___CollectionsKt.c1(collection)

fun d(n: Int): List<*> = r_2.d(n)

fun d0(iterable: Iterable<*>, n: Int): List<*> = CollectionsKt___CollectionsKt.d0(iterable, n)

fun d1(iterable: Iterable<*>): Set<*> = CollectionsKt___CollectionsKt.d1(iterable)

fun e(element: Any?): List<*> = r_2.e(element)

fun e0(list: List<*>, n: Int): List<*> = CollectionsKt___CollectionsKt.e0(list, n)

fun e1(iterable: Iterable<*>): Set<*> = CollectionsKt___CollectionsKt.e1(iterable)

/**
 * Unlike the vararg forwarders, the array goes to r_2.f as one argument, with no spread.
 */
fun f(n: Int, elements: Array<Any?>): Array<Any?> = r_2.f(n, elements)

fun f0(iterable: Iterable<*>, function: Function1<*, *>): List<*> = CollectionsKt___CollectionsKt.f0(iterable, function)

fun f1(iterable: Iterable<*>, other: Iterable<*>): Set<*> = CollectionsKt___CollectionsKt.f1(iterable, other)

/**
 * Goes to CollectionsKt___CollectionsKt like the digit-suffixed names, although its name has no
 * digit.
 */
fun firstOrNull(list: List<*>): Any? = CollectionsKt___CollectionsKt.firstOrNull(list)

/**
 * The spread operator passes each vararg element separately; without it s_2.g would receive the
 * whole array as one element. It is the only forwarder declared to return ArrayList<*>.
 */
fun g(vararg elements: Any?): ArrayList<*> = s_2.g(*elements)

fun g0(iterable: Iterable<*>): List<*> = CollectionsKt___CollectionsKt.g0(iterable)

fun h1(iterable: Iterable<*>): Iterable<*> = CollectionsKt___CollectionsKt.h1(iterable)

fun i0(iterable: Iterable<*>): Any? = CollectionsKt___CollectionsKt.i0(iterable)

fun i1(iterable: Iterable<*>, other: Iterable<*>): List<*> = CollectionsKt___CollectionsKt.i1(iterable, other)

fun j0(list: List<*>): Any? = CollectionsKt___CollectionsKt.j0(list)

/**
 * list and function are nullable, and this facade checks none of the six arguments; all reach
 * s_2.k in this order and its Int is returned.
 */
fun k(list: List<*>?, first: Int, second: Int, function: Function1<*, *>?, mask: Int, marker: Any?): Int =
    s_2.k(list, first, second, function, mask, marker)

fun k0(iterable: Iterable<*>): Any? = CollectionsKt___CollectionsKt.k0(iterable)

/**
 * Same pass-through as k, but the comparable sits second and the two Ints third and fourth.
 */
fun l(list: List<*>?, comparable: Comparable<*>?, first: Int, second: Int, mask: Int, marker: Any?): Int =
    s_2.l(list, comparable, first, second, mask, marker)

fun l0(list: List<*>, n: Int): Any? = CollectionsKt___CollectionsKt.l0(list, n)

fun m(): List<*> = s_2.m()

fun n(collection: Collection<*>): IntRange = s_2.n(collection)

fun n0(list: List<*>, element: Any?): Int = CollectionsKt___CollectionsKt.n0(list, element)

fun o(list: List<*>): Int = s_2.o(list)

fun o0(iterable: Iterable<*>, other: Iterable<*>): Set<*> = CollectionsKt___CollectionsKt.o0(iterable, other)

/**
 * Spreads the varargs as g does; p, r and s differ only in which s_2 function receives them.
 */
fun p(vararg elements: Any?): List<*> = s_2.p(*elements)

fun q(element: Any?): List<*> = s_2.q(element)

/**
 * Ten parameters, all nullable except n and mask, go through in this exact order, and the returned
 * Appendable? is whatever the helper gives back.
 */
fun q0(
    iterable: Iterable<*>?,
    appendable: Appendable?,
    first: CharSequence?,
    second: CharSequence?,
    third: CharSequence?,
    n: Int,
    fourth: CharSequence?,
    function: Function1<*, *>?,
    mask: Int,
    marker: Any?
): Appendable? = CollectionsKt___CollectionsKt.q0(
    iterable, appendable, first, second, third, n, fourth,
    function, mask, marker
)

fun r(vararg elements: Any?): List<*> = s_2.r(*elements)

fun s(vararg elements: Any?): List<*> = s_2.s(*elements)

/**
 * Mirrors q0 without the appendable argument and returns a nullable String instead.
 */
fun s0(
    iterable: Iterable<*>?,
    first: CharSequence?,
    second: CharSequence?,
    third: CharSequence?,
    n: Int,
    fourth: CharSequence?,
    function: Function1<*, *>?,
    mask: Int,
    marker: Any?
): String? = CollectionsKt___CollectionsKt.s0(iterable, first, second, third, n, fourth, function, mask, marker)

fun t0(iterable: Iterable<*>): Any? = CollectionsKt___CollectionsKt.t0(iterable)

fun u0(list: List<*>): Any? = CollectionsKt___CollectionsKt.u0(list)

/**
 * No arguments and a Unit result; w below is the same pass-through to s_2.w.
 */
fun v() {
    s_2.v()
}

fun v0(iterable: Iterable<*>): Any? = CollectionsKt___CollectionsKt.v0(iterable)

fun w() {
    s_2.w()
}

fun w0(list: List<*>): Any? = CollectionsKt___CollectionsKt.w0(list)

/**
 * t_2 receives only x and z; both return its result unchanged.
 */
fun x(iterable: Iterable<*>, n: Int): Int = t_2.x(iterable, n)

fun x0(iterable: Iterable<*>, function: Function1<*, *>): List<*> = CollectionsKt___CollectionsKt.x0(iterable, function)

fun y0(iterable: Iterable<*>): Comparable<*>? = CollectionsKt___CollectionsKt.y0(iterable)

fun z(iterable: Iterable<*>): List<*> = t_2.z(iterable)

/**
 * Returns the helper's nullable Float as is, the same shape as B0.
 */
fun z0(iterable: Iterable<*>): Float? = CollectionsKt___CollectionsKt.z0(iterable)
