/*
 * Serializes an n_2 list with F on a new e_2, but returns null when getObjects() is empty.
 */
package app.transfer;

import ae.b_2;
import ae.d_2;
import ae.e_2;
import ae.w_2;

import cn.bmob.v3.a.n_2;

import java.lang.reflect.Type;

/**
 * objectList序列化
 */
final class ObjectListSerializer implements d_2
{
	@Override
	public final w_2 Code(Object object,
			Type type, b_2 context)
	{
		n_2 list = (n_2)object;
		return list.getObjects().size() == 0 ? null : new e_2().F(list);
	}
}
