package tv.focal.base.domain.user;

/**
 * A user I follow; followed tells whether I still follow them. The same fields as a fan.
 */
public class UserOfFollow extends MyFans {
}
