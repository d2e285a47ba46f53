/*
 * Serializes a cn.bmob.v3.d_2 object as its ACL value, which getAcl() yields and F on a new e_2
 * turns into the result.
 */
package app.transfer;

import ae.b_2;
import ae.d_2;
import ae.e_2;
import ae.w_2;

import java.lang.reflect.Type;

/**
 * acl对象序列化
 */
final class AclSerializer implements d_2
{
	@Override
	public final w_2 Code(Object object,
			Type type, b_2 context)
	{
		cn.bmob.v3.d_2 clazz = (cn.bmob.v3.d_2)object;
		return new e_2().F(clazz.getAcl());
	}
}
