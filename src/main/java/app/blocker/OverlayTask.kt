/*
 * Packs one deferred action into a no-argument function. The constructors capture an integer
 * selector and two untyped values, and invoke casts those values to the types the chosen branch
 * expects and runs that branch. Callers must pair each kind with values of matching runtime types,
 * because a mismatch only shows up as a ClassCastException when invoke runs. The branches write
 * into Compose state, start a service and an activity, resolve reflected members and generic
 * supertypes, build descriptor objects, or drive a frame-reading loop. Any kind without its own
 * branch runs the final string-callback branch.
 */
package app.blocker

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import app.blocklist2.InstalledApp
import com.renrerio.data.model.OverlayRule
import com.renrerio.service.DrawingOverlayService
import java.io.IOException
import java.lang.reflect.Type

/**
 * Runs one of several captured actions, picked by [kind], on the two captured values.
 */
class OverlayTask(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : kotlin.jvm.functions.Function0<Any?> {

    // Takes the two captured values in reverse order
    constructor(kind: Int, second: Any?, first: Any?, @Suppress("UNUSED_PARAMETER") flag: Boolean) : this(kind, first, second)

    /**
     * This constructor fixes kind to 25 and drops the middle argument, so branch 25 only ever sees
     * the first and third values.
     */
    constructor(
        first: o5.x_2,
        @Suppress("UNUSED_PARAMETER") ignored: c5.u_2,
        second: kotlin.jvm.internal.z_2
    ) : this(25, first, second)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // This is the shared default for branches 10 and 19: it stays empty when the source list
        // is null or there are no type arguments, so those branches return an empty list rather
        // than null.
        var items: Iterable<Any?> = emptyList()

        return when (kind) {
            // Kind 0 hands the captured app to the captured one-argument callback and discards the
            // callback's result.
            0 -> {
                (first as Function1<InstalledApp, Any?>).invoke(second as InstalledApp)
                Unit
            }
            // Kind 1 stores the captured rule into the Compose state, and Compose then notifies
            // every reader of that state.
            1 -> {
                (second as MutableState<OverlayRule?>).value = first as OverlayRule
                Unit
            }
            2 -> {
                val ctx = first as Context
                val intent = Intent(ctx, DrawingOverlayService::class.java)
                intent.action = "com.renrerio.DRAWING_START"
                val rule = second as OverlayRule
                intent.putExtra("target_package", rule.packageName)
                intent.putExtra("target_app_name", rule.appName)
                // startForegroundService obliges the started service to call startForeground soon
                // afterwards, or the system stops it.
                ctx.startForegroundService(intent)
                val launchIntent = ctx.packageManager.getLaunchIntentForPackage(rule.packageName)
                // getLaunchIntentForPackage returns null for packages without a launcher activity;
                // in that case only the service starts and no app is opened.
                if (launchIntent != null) {
                    // NEW_TASK is needed because startActivity is called on a plain Context, which
                    // may not be an Activity.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ctx.startActivity(launchIntent)
                }
                Unit
            }
            3 -> {
                val context = (first as M5.D_2).c as M5.k_2
                context.a.e.q(second as u5.U_2, context.b)
            }
            4 -> {
                val jClass = first as O5.j_2
                jClass.s.a.e.p(jClass.B, second as u5.w_2).toList()
            }
            5 -> {
                val function = first as Q4.n_2
                val container = function.o
                val name = second as String
                val signature = function.p
                // Constructors are looked up under the special name <init>, which takes the member
                // list from L(); any other name goes to N after passing through z5.e_2.e.
                val members = (if (name == "<init>") (container.L() as Iterable<*>).toList()
                        else container.N(z5.e_2.e(name))) as Iterable<*>
                // A member matches when the string derived from it through Q4.Y1.c(...).k() equals
                // the captured JVM signature.
                val matching = members.filter { Q4.Y1.c(it as W4.u_2).k() == signature }
                // Zero matches and several matches both fail. The thrown message lists every
                // candidate one per line, or says no members were found when the list is empty.
                if (matching.size != 1) {
                    val allMembers = members.joinToString("\n", transform = Q4.b_2.C as (Any?) -> CharSequence)
                    throw G4.a_2(
                        "Function '" + name + "' (JVM signature: " + signature + ") not resolved in " +
                            container + ':' +
                            (if (allMembers.isEmpty()) " no members found" else "\n" + allMembers)
                    )
                }
                // Exactly one match is left at this point, so single() cannot throw.
                matching.single() as W4.u_2
            }
            6 -> {
                // Kind 6 maps the captured supertype to a Java Class and returns its generic form,
                // which keeps the type arguments that the Class object alone drops.
                val supertype = (first as Q5.y_2).s0().x()
                if (supertype !is W4.e_2) {
                    throw G4.a_2("Supertype not a class: " + supertype)
                }
                val superClass = Q4.h2_2.q(supertype)
                val type = second as Q4.T0_2
                if (superClass == null) {
                    throw G4.a_2("Unsupported superclass of " + type + ": " + supertype)
                }
                val jClass = type.b
                val genericSuperclass: Type
                // If the mapped class is the direct superclass, its generic form comes from
                // genericSuperclass; otherwise it has to be one of the implemented interfaces.
                if (type.b.superclass == superClass) {
                    genericSuperclass = jClass.genericSuperclass!!
                } else {
                    val interfaces = jClass.interfaces
                    // getInterfaces and getGenericInterfaces list interfaces in the same
                    // declaration order, so an index found in one selects the matching entry in
                    // the other; for example, index 1 in interfaces picks genericInterfaces[1].
                    val index = interfaces.indexOf(superClass)
                    // indexOf gives -1 when the class neither extends nor implements the mapped
                    // type, and that case is reported as an error.
                    if (index < 0) {
                        throw G4.a_2("No superclass of " + type + " in Java reflection for " + supertype)
                    }
                    genericSuperclass = jClass.genericInterfaces[index]!!
                }
                genericSuperclass
            }
            7 -> {
                val property = first as Q4.p1_2
                val type = property.c.c
                val loader = c5.d_2.d(property.b.v().a())
                n2.G_2.O(type, loader, second as Q4.e2_2, false, B5.f_2(property, 27), 4)
            }
            8 -> {
                val type = (second as Q5.A_2).c.invoke() as T5.g_2
                (first as R5.f_2).q(type)
            }
            9 -> {
                val builder = StringBuilder()
                builder.append('@')
                // Kind 9 builds text from '@', the class's canonical name and the map entries,
                // which are joined with ", " inside parentheses and formatted by R4.e_2.a; for
                // example, an empty map gives "@pkg.Name()".
                builder.append((first as Class<*>).canonicalName)
                (second as Map<*, *>).entries.joinTo(
                    builder,
                    ", ",
                    "(",
                    ")",
                    transform = R4.e_2.a as (Map.Entry<*, *>) -> CharSequence
                )
                builder.toString()
            }
            10 -> {
                // Kind 10 leaves items empty when the list is null, so the mapping yields an empty
                // list; otherwise each element goes through x0 with the second value.
                val value = ((first as R5.i).e as s4.f_2).value as List<*>?
                if (value != null) {
                    items = value
                }
                items.map { (it as Q5.d0_2).x0(second as R5.f_2) }
            }
            // Kind 11 writes the captured string into the Compose text state.
            11 -> {
                (second as MutableState<String>).value = first as String
                Unit
            }
            12 -> {
                val factory = first as V4.g_2
                val module = factory.a
                val containingDeclaration = factory.b.invoke(module) as W4.k_2
                val supertypes = listOf(module.d.e())
                val storageManager = second as P5.m_2
                // Kind 12 builds an ABSTRACT INTERFACE descriptor under the declaration resolved
                // from the module, with one supertype taken from the module; k0 is then called on
                // it before it is returned.
                val descriptor = Z4.k_2(
                    containingDeclaration,
                    V4.g_2.g,
                    W4.z_2.ABSTRACT,
                    W4.f_2.INTERFACE,
                    supertypes,
                    storageManager
                )
                descriptor.k0(V4.a_2(storageManager, descriptor), emptySet(), null)
                descriptor
            }
            13 -> {
                val builtIns = first as V4.j_2
                val module = builtIns.l()
                val settings = Q4.P1_2(builtIns, 6)
                V4.o_2(module, second as P5.m_2, settings)
            }
            14 -> {
                val customizer = first as V4.o_2
                val module = customizer.g().a
                val classId = V4.g_2.h
                val storageModule = customizer.g().a
                W4.x_2.f(module, classId, M5.t_2(second as P5.m_2, storageModule)).j()
            }
            15 -> {
                val classDescriptor = first as o5.h_2
                val context = classDescriptor.q
                val components = context.c as n5.a_2
                // Kind 15 rebuilds the components object field by field from the old one but does
                // not pass field g; a new class descriptor is then built on a context that holds
                // the copy.
                val copiedComponents = n5.a_2(
                    components.a,
                    components.b,
                    components.c,
                    components.d,
                    components.e,
                    components.f,
                    components.h,
                    components.i,
                    components.j,
                    components.k,
                    components.l,
                    components.m,
                    components.n,
                    components.o,
                    components.p,
                    components.q,
                    components.r,
                    components.s,
                    components.t,
                    components.u,
                    components.v,
                    components.w
                )
                val newContext = M5.t_2(copiedComponents, context.d as n5.e_2, context.e as s4.f_2)
                val containingDeclaration = classDescriptor.n_3()
                o5.h_2(newContext, containingDeclaration, classDescriptor.o, second as W4.e_2)
            }
            16 -> {
                val attributes = Q5.J.c
                val constructor = (second as Z4.h_2).g()
                val arguments = java.util.Collections.emptyList<Any?>()
                Q5.c_2.x(J5.l_2(P5.m_2.e, Q4.P1_2(this, 10)), attributes, constructor, arguments, false)
            }
            17 -> {
                val result = Z5.f_2()
                // Kind 17 calls d_4 with the captured first value on each overridden member of the
                // second value and collects the results into a fresh Z5.f_2.
                for (overridden in (second as Z4.t_2).p() as Collection<W4.u_2>) {
                    result.add(overridden.d_4(first as Q5.Y_2))
                }
                result
            }
            18 -> {
                val typeAliasConstructor = first as Z4.N_2
                val storageManager = typeAliasConstructor.K
                val underlyingConstructor = second as Z4.i
                val annotations = (underlyingConstructor as K5.a_2).annotations
                val constructorImpl = underlyingConstructor as Z4.t_2
                val constructorKind = constructorImpl.e()
                val typeAlias = typeAliasConstructor.L
                val source = (typeAlias as Z4.n_2).o()
                val copy: Z4.t_2 = Z4.N_2(
                    storageManager,
                    typeAliasConstructor.L,
                    underlyingConstructor,
                    typeAliasConstructor,
                    annotations,
                    constructorKind,
                    source
                )
                val deserializedTypeAlias = typeAlias as O5.u_2
                // When I0() is null no substitutor is built, and the branch returns null instead
                // of the copied constructor.
                val substitutor = if (deserializedTypeAlias.I0() == null) {
                    null
                } else {
                    Q5.Y_2.d(deserializedTypeAlias.J0())
                }
                if (substitutor == null) {
                    null
                } else {
                    // The dispatch receiver is optional, so a null q stays null; each context
                    // receiver is mapped through the same substitutor.
                    val dispatchReceiver = constructorImpl.q?.d(substitutor)
                    val contextReceivers = (constructorImpl.L() as Iterable<Z4.u_2>).map { it.d(substitutor) }
                    val classifier = typeAlias as Z4.f_2
                    // The copy is filled in with FINAL modality and values taken from the type
                    // alias and its constructor; h has to be non-null here, or !! throws.
                    copy.N0(
                        null,
                        dispatchReceiver,
                        contextReceivers,
                        classifier.q(),
                        typeAliasConstructor.l0(),
                        typeAliasConstructor.h!!,
                        W4.z_2.FINAL,
                        classifier.f
                    )
                    copy
                }
            }
            19 -> {
                val kType = first as b6.h_2
                val typeArguments = kType.b.k0()
                // An empty argument list leaves items empty, so a type with no arguments returns
                // an empty list.
                if (!typeArguments.isEmpty()) {
                    items = typeArguments.mapIndexed { index, element ->
                        val projection = element as Q5.T_2
                        // Without a second value, no Java type provider is built for the
                        // arguments.
                        val javaTypeProvider = if (second == null) {
                            null
                        } else {
                            Q4.f_2(b6.g_2(kType, 1), index, 0)
                        }
                        // When c() is true the argument maps to the fixed N4.y_2.c value, and no
                        // argument type is built.
                        if (projection.c()) {
                            N4.y_2.c
                        } else {
                            val argumentType = b6.h_2(projection.b(), javaTypeProvider)
                            // The ordinal picks the wrapper: 0 goes through Q4.N1_2.Q, 1 pairs the
                            // type with IN and 2 pairs it with OUT; any other ordinal throws.
                            when (projection.a().ordinal) {
                                0 -> Q4.N1_2.Q(argumentType)
                                1 -> N4.y_2(argumentType, N4.z_2.IN)
                                2 -> N4.y_2(argumentType, N4.z_2.OUT)
                                else -> throw A5.K()
                            }
                        }
                    }
                }
                items
            }
            20 -> ((first as M5.t_2).c as n5.a_2).o.d.j((second as l5.b_2).a).j()
            21 -> {
                // Kinds 21 and 22 compute the same result from annotations: 21 reads them off the
                // second value, while 22 receives them directly.
                val annotations = (second as W4.g_2).annotations
                val context = first as M5.t_2
                val components = context.c as n5.a_2
                val defaultQualifiers = (context.e as s4.f_2).value as k5.s_2
                k5.c_2.b(components.q, defaultQualifiers, annotations)
            }
            22 -> {
                val context = first as M5.t_2
                val annotations = second as X4.h_2
                val components = context.c as n5.a_2
                val defaultQualifiers = (context.e as s4.f_2).value as k5.s_2
                k5.c_2.b(components.q, defaultQualifiers, annotations)
            }
            23 -> o5.o_2((first as n5.d_2).a, second as c5.y_2)
            24 -> {
                ((first as M5.t_2).c as n5.a_2).b
                (second as o5.t_2).o.e
                null
            }
            25 -> {
                val components = (first as o5.x_2).b.c as n5.a_2
                (second as kotlin.jvm.internal.z_2).a as W4.O_2
                components.h
                null
            }
            // Kind 26 keeps only the elements for which Q5.c_2.g returns a non-null value.
            26 -> {
                (first as List<T5.g_2>).mapNotNull { Q5.c_2.g(it as Q5.y_2) }
            }
            27 -> {
                // Reads frames until the stream ends, then closes the connection with a matching error code
                val connection = second as v6.m_2
                val reader = first as v6.q_2
                try {
                    // The first call, passing true, must succeed before the loop starts; a false
                    // result here is treated the same way as an I/O failure.
                    if (!reader.a(true, this)) {
                        throw IOException("Required SETTINGS preface not received")
                    }
                    // Each call passes this task to the reader, and the loop stops when a call
                    // returns false.
                    while (reader.a(false, this)) {
                    }
                } catch (e: IOException) {
                    // An IOException, including the missing preface, passes codes 2 and 2 with the
                    // exception, closes the reader and returns normally instead of rethrowing.
                    connection.a(2, 2, e)
                    p6.b_2.b(reader)
                    return Unit
                } catch (e: Throwable) {
                    // Any other Throwable passes codes 3 and 3, closes the reader and is then
                    // rethrown.
                    connection.a(3, 3, null)
                    p6.b_2.b(reader)
                    throw e
                }
                // A normal end of stream passes codes 1 and 9; the reader is closed on every path.
                connection.a(1, 9, null)
                p6.b_2.b(reader)
                Unit
            }
            else -> {
                // Every kind without its own branch, including negatives and values above 27,
                // hands the second value's text to the string callback.
                val text = (second as z2.a_2).a
                (first as Function1<String, Any?>).invoke(text)
                Unit
            }
        }
    }
}
