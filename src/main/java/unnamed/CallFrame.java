/*
 * Holds the running state of one script for its owner: per-instruction tables of integer and
 * string arguments selected by current, named labels, local variables and a scoped stack of
 * variables. Instructions read their arguments through resolve, which turns variable references
 * into values; pushScope and popScope must be called in pairs.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class CallFrame
{
	public Customer owner;
	public String name;
	public int instructionCount;
	public Vector locals;
	/**
	 * Arguments at or above this value (1048576) are variable references rather than literals.
	 */
	private static int ARG_BASE = 1 << 20;
	public Vector stack;
	private Stack savedScopes;
	
	/**
	 * values and strings hold one row of arguments per instruction, indexed by current.
	 */
	public Hashtable labels; public int[][] values; public String[][] strings; 
	public short[] shorts;
	
	public int current;
	
	public boolean live;
	public boolean continuous;
	public boolean delaying;
	public boolean unblocked;
	public long timestamp;

	public CallFrame(Customer instance){
		this.locals = new Vector();
		this.stack = new Vector();
		this.savedScopes = new Stack();
		this.labels = new Hashtable();
		owner = instance;
	}

	/**
	 * 
	 * 选择入口指令。
	 */
	public final void selectMain()
	{
		// Without a main label, execution starts at instruction 0.
		ScriptVariable label = (ScriptVariable) labels.get("main");
		if (label == null)
		{
			this.current = 0;
		}
		else
		{
			this.current = label.line;
		}
	}

	/**
	 * 
	 * 打印当前指令的参数。
	 */
	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("参数：");
		for(int i = 0; i < this.values[current].length; ++i)
		{
			sb.append(values[current][i]).append(" ");
		}
		for(int i = 0; i < this.strings[current].length; ++i)
		{
			sb.append("\"").append(strings[current][i]).append("\"").append(" ");
		}
		return sb.toString();
	}
	
	/**
	 * 
	 * 获取参数值。
	 */
	public final int resolve(int index)
	{
		int arg = values[this.current][index];
		//参数不小于 0x00100000 表示对变量的引用。
		if (arg >= ARG_BASE)
		{
			// The reference index runs across locals first, then the stack: with 3 locals,
			// ARG_BASE+4 reads stack element 1.
			int ptr = arg - ARG_BASE;
			
			if (ptr < locals.size())
			{
				return ((Variable) locals.elementAt(ptr)).getValue();	
			}
			else
			{
				return ((Variable) stack.elementAt(ptr - locals.size())).getValue();
			}
		}else
		{
			return arg;
		}
	}

	/**
	 * 
	 * 获取字符串。
	 */
	public final String getString(int index)
	{
		return this.strings[this.current][index];	
	}
	
	/**
	 * 
	 * 查找变量。
	 */
	public final Variable findVariable(final String key)
	{
		// Only the current scope's stack is searched, not locals or saved scopes; the first
		// matching key wins, and null is returned if none matches.
		for(int i = 0; i < stack.size(); ++i)
		{
			Variable v = (Variable)stack.elementAt(i);
			if (v.key.equals(key))
				return v;
		}
		return null;
	}
	
	public final void pushScope()
	{
		savedScopes.addElement(stack);
		stack = new Vector();
	}
	
	public final void popScope()
	{
		// The inner scope's variables are discarded; popping with no saved scope throws
		// EmptyStackException.
		stack.removeAllElements();
		stack = (Vector)(savedScopes.pop());
	}
	
}
